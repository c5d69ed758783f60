/*
 * Shows toasts and dialogs and routes button, item and cancel events to one optional close
 * listener. The static toast reuses a single Toast across all calls. Dialog methods build an
 * AlertDialog.Builder, wire each action to the close listener with a fixed code, show it and
 * return the builder. The shorter showAlert overloads pass a null title, and the one-string form
 * adds a single button and allows cancel.
 */
package com.solvira.mytrot_youngtak.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.solvira.mytrot_youngtak.common.InterfaceSet;

public class Alert {
    /**
     * Shared by every toast call: created on the first call and afterwards only given new text and
     * shown again.
     */
    public static Toast mToast;
    /**
     * Duration used when the Toast is created: 0 is Toast.LENGTH_SHORT and 1 is Toast.LENGTH_LONG.
     */
    public static int mToastTime;
    /**
     * Receives the dialog and a code: -1 on cancel, 1, 2 or 3 for the positive, negative or
     * neutral button, or the tapped index in showSeletItem.
     */
    public InterfaceSet.OnCloseListener _closeListener = null;
    public InterfaceSet.OnStringListener _stringListener = null;
    public InterfaceSet.OnClickJsonListener _jsonListener = null;

    public static void toast(Context context, String str, int i) {
        // Only the first call sets the duration. For example, toast(ctx, "a", 2) creates a long
        // toast, and a later toast(ctx, "b", 1) still shows long because it reuses that Toast. A
        // mode other than 1 or 2 keeps whatever mToastTime held, which starts at 0.
        if (mToast == null) {
            if (i == 1) {
                mToastTime = 0;
            } else if (i == 2) {
                mToastTime = 1;
            }
            // Using the application context means the static Toast does not hold the caller's
            // Activity.
            mToast = Toast.makeText(context.getApplicationContext(), str, mToastTime);
            mToast.show();
            return;
        }
        mToast.setText(str);
        mToast.show();
    }

    /**
     * Same as toast with mode 2, so it is long only if the shared Toast was created long.
     */
    public static void toastLong(Context context, String str) {
        toast(context, str, 2);
    }

    public void setOnCloseListener(InterfaceSet.OnCloseListener onCloseListener) {
        this._closeListener = onCloseListener;
    }

    /**
     * Alias of setOnCloseListener; both replace the single listener every dialog reports to.
     */
    public void setCloseListener(InterfaceSet.OnCloseListener onCloseListener) {
        setOnCloseListener(onCloseListener);
    }

    public AlertDialog.Builder showAlert(Context context, String str) {
        return showAlert(context, null, str, true, "확인");
    }

    /**
     * An item tap dismisses the dialog and reports the tapped index, while cancelling reports -1,
     * so item 0 and cancel stay distinct.
     */
    public AlertDialog.Builder showSeletItem(Context context, String[] strArr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.create();
        builder.setItems(strArr, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (Alert.this._closeListener != null) {
                    Alert.this._closeListener.onClose(dialogInterface, i);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialogInterface) {
                if (Alert.this._closeListener != null) {
                    Alert.this._closeListener.onClose(dialogInterface, -1);
                }
            }
        });
        builder.show();
        return builder;
    }

    public AlertDialog.Builder showAlert(Context context, String str, boolean z, String... strArr) {
        return showAlert(context, null, str, z, strArr);
    }

    /**
     * The str argument is the title and may be null, and z decides whether the dialog can be
     * cancelled.
     */
    public AlertDialog.Builder showAlert(Context context, String str, String str2, boolean z, String... strArr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            builder.setCancelable(z);
            builder.setTitle(str);
            builder.setMessage(str2);
            // Cancelling is possible only when z is true, and reports -1.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override // android.content.DialogInterface.OnCancelListener
                public void onCancel(DialogInterface dialogInterface) {
                    if (Alert.this._closeListener != null) {
                        Alert.this._closeListener.onClose(dialogInterface, -1);
                    }
                }
            });
            // Two labels give positive (1) and negative (2); three add neutral (3). Any other
            // nonzero count, for example one or four, uses only the first label, as a positive
            // button (1).
            if (strArr != null) {
                if (strArr.length == 2) {
                    builder.setPositiveButton(strArr[0], new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (Alert.this._closeListener != null) {
                                Alert.this._closeListener.onClose(dialogInterface, 1);
                            }
                        }
                    });
                    builder.setNegativeButton(strArr[1], new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (Alert.this._closeListener != null) {
                                Alert.this._closeListener.onClose(dialogInterface, 2);
                            }
                        }
                    });
                } else if (strArr.length == 3) {
                    builder.setPositiveButton(strArr[0], new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (Alert.this._closeListener != null) {
                                Alert.this._closeListener.onClose(dialogInterface, 1);
                            }
                        }
                    });
                    builder.setNegativeButton(strArr[1], new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (Alert.this._closeListener != null) {
                                Alert.this._closeListener.onClose(dialogInterface, 2);
                            }
                        }
                    });
                    builder.setNeutralButton(strArr[2], new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (Alert.this._closeListener != null) {
                                Alert.this._closeListener.onClose(dialogInterface, 3);
                            }
                        }
                    });
                } else if (strArr.length > 0) {
                    // An empty array shows no buttons, the same as null.
                    builder.setPositiveButton(strArr[0], new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (Alert.this._closeListener != null) {
                                Alert.this._closeListener.onClose(dialogInterface, 1);
                            }
                        }
                    });
                }
            }
            builder.setCancelable(z);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
}
