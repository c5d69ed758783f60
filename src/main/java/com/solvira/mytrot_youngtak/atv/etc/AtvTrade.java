/*
 * Lets the user convert balances in three ways: points into vote tickets at two per point, points
 * into hearts at one per 10 points, and blue (shown as 쩜) into points at one per 20. findView
 * binds the widgets, init reads the stored user info to cap each slider at the user's balance, and
 * configureListener wires each exchange the same way. In each exchange the slider and the text
 * field mirror each other, and the button checks the amount, asks for confirmation, then sends one
 * API request. Every request shows a loading dialog that both the failure and the response
 * callbacks dismiss, and a successful exchange closes the screen once its result alert is
 * dismissed. configureListener and init both dereference the widget fields, so they depend on
 * findView having run first.
 */
package com.solvira.mytrot_youngtak.atv.etc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AtvTrade extends AtvBase {

    public LinearLayout _baseTrade;
    public TextView _txtBlue;
    /**
     * Widgets of the point-to-vote-ticket exchange; the slider's maximum is the full point balance
     * set in init.
     */
    public SeekBar _seekBar = null;
    public TextView _txtMyPoint = null, _txtTrade_P=null, _txtTrade_V=null;
    public EditText _edtPoint = null;
    public Button _btnTrade = null;
    /**
     * Widgets of the point-to-heart exchange, whose slider maximum init rounds down to a multiple
     * of 10.
     */
    public TextView _txtTrade_P_Heart = null;
    public TextView _txtTrade_V_Heart = null;
    public SeekBar _seekBar_Heart = null;
    public TextView _txtMyPoint_Heart = null;
    public EditText _edtPoint_Heart = null;
    public Button _btnTrade_Heart = null;
    /**
     * Widgets of the blue-to-point exchange; _txtTrade_Blue shows the blue amount and
     * _txtTrade_Blue_Point the points it buys.
     */
    public TextView _txtTrade_Blue = null;
    public TextView _txtTrade_Blue_Point = null;
    public SeekBar _seekBar_Blue = null;
    public TextView _txtMyPoint_Blue = null;
    public EditText _edtPoint_Blue = null;
    public Button _btnTrade_Blue = null;

    @Override
    public void setView() {
        // Inflates the screen layout through the base class; every id looked up in findView must
        // exist in this layout.
        setView(R.layout.atv_trade);
    }

    @Override
    public boolean getBundle() {
        return true;
    }

    @Override
    public void configureListener() {
        // 1P = 2 vote tickets
        _seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Derives both labels from the slider value, e.g. progress 15 shows 15P
                        // and 30 tickets, then copies the value into the text field. That setText
                        // fires the field's watcher, which sets the same progress again, and
                        // because the value is unchanged the slider does not call back, so the
                        // loop ends.
                        _txtTrade_P.setText(progress+"P");
                        _txtTrade_V.setText((progress * 2) + "장");
                        _edtPoint.setText(String.valueOf(progress));
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        int currentProgress = seekBar.getProgress();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int currentProgress = seekBar.getProgress();
                    }
                }
        );

        _edtPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, such as after the user clears the field, is ignored and leaves the
                // slider where it was; only non-empty text is parsed.
                if(!FormatUtil.isNullorEmpty(_edtPoint.getText().toString())) {
                    final int typed = Integer.parseInt(_edtPoint.getText().toString());
                    // Typed values above the balance are clamped: with a max of 120, typing 150
                    // shows a toast, moves the slider to 120 and rewrites the field to 120, which
                    // re-enters this watcher with an in-range value.
                    if (_seekBar.getMax() < typed) {
                        int point = _seekBar.getMax();
                        Alert.toast(AtvTrade.this, point + "P 까지만 입력할 수 있습니다.", 2);
                        _seekBar.setProgress(point);
                        _edtPoint.setText(String.valueOf(point));
                    } else {
                        // The watcher is already called on the UI thread, so runOnUiThread
                        // executes the block immediately. The range is checked again before the
                        // slider moves, and the cursor is put back at the end because the slider's
                        // callback rewrites the field's text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (_seekBar.getMax() >= typed) {
                                    int point = typed;
                                    _seekBar.setProgress(point);
                                    _edtPoint.setSelection(_edtPoint.getText().length());
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        _btnTrade.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The amount is read from the slider; the text field only reaches the
                        // exchange through the watcher that moves the slider.
                        final int point = _seekBar.getProgress();
                        final int tickets = point*2;
                        // Amounts under 10P are refused with an alert before any confirmation or
                        // request.
                        if(point<10){
                            new Alert().showAlert(AtvTrade.this,"10P 이상 부터 교환할 수 있습니다.");
                        }else {
                            Alert alert = new Alert();
                            // The request is sent only from the confirmation dialog's close
                            // listener, and only when it reports index 1; any other index closes
                            // the dialog without sending anything.
                            alert._closeListener =
                                            new InterfaceSet.OnCloseListener() {
                                                @Override
                                                public void onClose(DialogInterface dialogInterface, int index) {
                                                    if (index == 1) {
                                                        // Sends the encoded user number from SPUtil and the
                                                        // point amount, not the ticket count; the doubled
                                                        // figure is used only for the labels and the prompt.
                                                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                                                                .point_buy_vote_ticket(SPUtil.getInstance().getUserNoEnc(AtvTrade.this), point);

                                                        // The loading dialog is created before enqueueing
                                                        // and captured by the callback, so both outcomes can
                                                        // dismiss it.
                                                        Dialog loadingDialog = ViewUtil.show(AtvTrade.this, null, false);
                                                        call.enqueue(new CustomJsonHttpResponseHandler(AtvTrade.this, call.toString()) {
                                                            @Override
                                                            public void onFailure(Call<JsonObject> P_call, Throwable P_throwable) {
                                                                // Only dismisses the loading dialog; no alert is
                                                                // raised here, so after a failed call the screen
                                                                // stays open with its values unchanged.
                                                                ViewUtil.dismiss(loadingDialog);
                                                            }

                                                            @Override
                                                            public void onResponse(int code, String message, JSONObject json) {
                                                                ViewUtil.dismiss(loadingDialog);
                                                                // A code of 0 counts as success; for any other code
                                                                // the server's message is shown as is and the screen
                                                                // stays open for another attempt.
                                                                if (code == 0) {
                                                                    if (FormatUtil.isNullorEmpty(message))
                                                                        message = "교환이 완료 되었습니다.";
                                                                    Alert doneAlert = new Alert();
                                                                    // Closing the success alert finishes the activity,
                                                                    // so the screen is left only after the user
                                                                    // acknowledges the result.
                                                                    doneAlert._closeListener =
                                                                            new InterfaceSet.OnCloseListener() {
                                                                                @Override
                                                                                public void onClose(DialogInterface dialogInterface, int i) {
                                                                                    AtvTrade.this.finish();
                                                                                }
                                                                            };
                                                                    doneAlert.showAlert(AtvTrade.this, message);
                                                                } else {
                                                                    new Alert().showAlert(AtvTrade.this, message);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            };
                            // The prompt shows the point amount and the ticket count, each passed
                            // through FormatUtil.toPriceFormat, e.g. 15P for 30 tickets, with two
                            // buttons whose choice reaches the close listener above.
                            alert.showAlert(
                                            AtvTrade.this,
                                            "포인트 " + FormatUtil.toPriceFormat(point) + "P를 투표권 " + FormatUtil.toPriceFormat(tickets) + "장으로 교환하시겠습니까?",
                                            false,
                                            new String[]{"확인", "취소"}
                                    );
                        }
                    }
                });

        // 10P = 1 heart
        _seekBar_Heart.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Integer division drops the remainder, so 37 on the slider shows 37P but
                        // only 3 hearts.
                        int heart = progress/10;
                        _txtTrade_P_Heart.setText(progress+"P");
                        _txtTrade_V_Heart.setText(heart+"개");
                        _edtPoint_Heart.setText(String.valueOf(progress));
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        int currentProgress = seekBar.getProgress();
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int currentProgress = seekBar.getProgress();
                    }
                }
        );

        _edtPoint_Heart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same parse, clamp and sync steps as the ticket field, applied to the heart
                // slider; typed values are not rounded here, only when the button is pressed.
                if(!FormatUtil.isNullorEmpty(_edtPoint_Heart.getText().toString())) {
                    final int typed = Integer.parseInt(_edtPoint_Heart.getText().toString());
                    if (_seekBar_Heart.getMax() < typed) {
                        int point = _seekBar_Heart.getMax();
                        Alert.toast(AtvTrade.this, point + "P 까지만 입력할 수 있습니다.", 2);
                        _seekBar_Heart.setProgress(point);
                        _edtPoint_Heart.setText(String.valueOf(point));
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (_seekBar_Heart.getMax() >= typed) {
                                    int point = typed;
                                    _seekBar_Heart.setProgress(point);
                                    _edtPoint_Heart.setSelection(_edtPoint_Heart.getText().length());
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        _btnTrade_Heart.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int point = _seekBar_Heart.getProgress();
                        // Rounds down to a whole number of hearts, e.g. 37 becomes 30 and 3
                        // hearts, so no points go toward a partial heart.
                        final int point_final = (point/10)*10;
                        final int heart = point_final/10;

                        // The 10P check uses the unrounded value, but any value of 10 or more
                        // rounds to at least 10, so the amount sent is never below 10.
                        if(point<10) {
                            new Alert().showAlert(AtvTrade.this,"10P 이상 부터 교환할 수 있습니다.");
                        }else{
                            // Snaps the slider and the field to the rounded amount before
                            // confirming, so the screen shows exactly the amount that will be
                            // sent.
                            _seekBar_Heart.setProgress(point_final);
                            _edtPoint_Heart.setText(String.valueOf(point_final));

                            Alert alert = new Alert();
                            alert._closeListener =
                                            new InterfaceSet.OnCloseListener() {
                                                @Override
                                                public void onClose(DialogInterface dialogInterface, int index) {
                                                    if (index == 1) {
                                                        // Sends the rounded point amount, not the heart
                                                        // count.
                                                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                                                                .point_buy_heart(SPUtil.getInstance().getUserNoEnc(AtvTrade.this), point_final);

                                                        Dialog loadingDialog = ViewUtil.show(AtvTrade.this, null, false);
                                                        call.enqueue(new CustomJsonHttpResponseHandler(AtvTrade.this, call.toString()) {
                                                            @Override
                                                            public void onFailure(Call<JsonObject> P_call, Throwable P_throwable) {
                                                                ViewUtil.dismiss(loadingDialog);
                                                            }

                                                            @Override
                                                            public void onResponse(int code, String message, JSONObject json) {
                                                                ViewUtil.dismiss(loadingDialog);
                                                                // Same success and error handling as the ticket
                                                                // exchange: code 0 shows a result alert that
                                                                // finishes the screen, and any other code shows the
                                                                // server's message.
                                                                if (code == 0) {
                                                                    if (FormatUtil.isNullorEmpty(message))
                                                                        message = "교환이 완료 되었습니다.";
                                                                    Alert doneAlert = new Alert();
                                                                    doneAlert._closeListener =
                                                                            new InterfaceSet.OnCloseListener() {
                                                                                @Override
                                                                                public void onClose(DialogInterface dialogInterface, int i) {
                                                                                    AtvTrade.this.finish();
                                                                                }
                                                                            };
                                                                    doneAlert.showAlert(AtvTrade.this, message);
                                                                } else {
                                                                    new Alert().showAlert(AtvTrade.this, message);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            };
                            // The prompt uses the rounded amount and the derived heart count, e.g.
                            // 30P for 3 hearts.
                            alert.showAlert(
                                            AtvTrade.this,
                                            "포인트 " + FormatUtil.toPriceFormat(point_final) + "P를 하트 " + FormatUtil.toPriceFormat(heart) + "개로 교환하시겠습니까?",
                                            false,
                                            new String[]{"확인", "취소"}
                                    );
                        }
                    }
                });

        // 20 blue = 1P
        _seekBar_Blue.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Here progress is the blue amount and the local named heart holds points:
                        // 57 blue shows 57쩜 and 2P.
                        int heart = progress/20;
                        _txtTrade_Blue.setText(progress+"쩜");
                        _txtTrade_Blue_Point.setText(heart+"P");
                        _edtPoint_Blue.setText(String.valueOf(progress));
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        int currentProgress = seekBar.getProgress();
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int currentProgress = seekBar.getProgress();
                    }
                }
        );

        _edtPoint_Blue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same parse, clamp and sync steps as the point fields, applied to the blue
                // slider.
                if(!FormatUtil.isNullorEmpty(_edtPoint_Blue.getText().toString())) {
                    final int typed = Integer.parseInt(_edtPoint_Blue.getText().toString());
                    if (_seekBar_Blue.getMax() < typed) {
                        int point = _seekBar_Blue.getMax();
                        Alert.toast(AtvTrade.this, point + "P 까지만 입력할 수 있습니다.", 2);
                        _seekBar_Blue.setProgress(point);
                        _edtPoint_Blue.setText(String.valueOf(point));
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (_seekBar_Blue.getMax() >= typed) {
                                    int point = typed;
                                    _seekBar_Blue.setProgress(point);
                                    _edtPoint_Blue.setSelection(_edtPoint_Blue.getText().length());
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        _btnTrade_Blue.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int point = _seekBar_Blue.getProgress();
                        // heart is the point count, the number of whole 20-blue units; blue_final
                        // turns that count back into blue, e.g. 57 gives 2P and 40 blue.
                        final int heart = point/20;
                        final int blue_final = heart*20;

                        // Amounts under 20 would buy zero points, so they are refused before any
                        // rounding or request.
                        if(point<20) {
                            new Alert().showAlert(AtvTrade.this,"20쩜 이상 부터 교환할 수 있습니다.");
                        }else{
                            // Snaps the controls to the multiple of 20 that is actually exchanged,
                            // so the leftover blue is visibly dropped before confirming.
                            _seekBar_Blue.setProgress(blue_final);
                            _edtPoint_Blue.setText(String.valueOf(blue_final));
                            Alert alert = new Alert();
                            alert._closeListener =
                                            new InterfaceSet.OnCloseListener() {
                                                @Override
                                                public void onClose(DialogInterface dialogInterface, int index) {
                                                    if (index == 1) {
                                                        // Sends the rounded blue amount, not the point
                                                        // count.
                                                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                                                                .buy_point_by_blue(SPUtil.getInstance().getUserNoEnc(AtvTrade.this), blue_final);

                                                        Dialog loadingDialog = ViewUtil.show(AtvTrade.this, null, false);
                                                        call.enqueue(new CustomJsonHttpResponseHandler(AtvTrade.this, call.toString()) {
                                                            @Override
                                                            public void onFailure(Call<JsonObject> P_call, Throwable P_throwable) {
                                                                ViewUtil.dismiss(loadingDialog);
                                                            }

                                                            @Override
                                                            public void onResponse(int code, String message, JSONObject json) {
                                                                ViewUtil.dismiss(loadingDialog);
                                                                // Same success and error handling as the other two
                                                                // exchanges: code 0 leads to a result alert that
                                                                // finishes the screen.
                                                                if (code == 0) {
                                                                    if (FormatUtil.isNullorEmpty(message))
                                                                        message = "교환이 완료 되었습니다.";
                                                                    Alert doneAlert = new Alert();
                                                                    doneAlert._closeListener =
                                                                            new InterfaceSet.OnCloseListener() {
                                                                                @Override
                                                                                public void onClose(DialogInterface dialogInterface, int i) {
                                                                                    AtvTrade.this.finish();
                                                                                }
                                                                            };
                                                                    doneAlert.showAlert(AtvTrade.this, message);
                                                                } else {
                                                                    new Alert().showAlert(AtvTrade.this, message);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            };
                            // The prompt names blue first, then the points it buys, e.g. 40쩜 for
                            // 2P.
                            alert.showAlert(
                                            AtvTrade.this,
                                            FormatUtil.toPriceFormat(blue_final) + "쩜을 포인트 " + FormatUtil.toPriceFormat(heart) + "P로 교환하시겠습니까?",
                                            false,
                                            new String[]{"확인", "취소"}
                                    );
                        }
                    }
                });
    }

    @Override
    public void findView() {
        // Binds every widget used by the listeners and by init; until this runs, those fields stay
        // null.
        _seekBar = (SeekBar) findViewById(R.id.seekBar);
        _txtMyPoint = (TextView) findViewById(R.id.txtMyPoint);
        _txtTrade_P = (TextView) findViewById(R.id.txtTrade_P);
        _txtTrade_V = (TextView) findViewById(R.id.txtTrade_V);
        _btnTrade = (Button) findViewById(R.id.btnTrade);
        _edtPoint = (EditText) findViewById(R.id.edtPoint);
        _txtTrade_P_Heart = (TextView) findViewById(R.id.txtTrade_P_Heart);
        _txtTrade_V_Heart = (TextView) findViewById(R.id.txtTrade_V_Heart);
        _seekBar_Heart = (SeekBar) findViewById(R.id.seekBar_Heart);
        _txtMyPoint_Heart = (TextView) findViewById(R.id.txtMyPoint_Heart);
        _edtPoint_Heart = (EditText) findViewById(R.id.edtPoint_Heart);
        _btnTrade_Heart = (Button) findViewById(R.id.btnTrade_Heart);

        _baseTrade = (LinearLayout) findViewById(R.id.baseTrade);

        _txtTrade_Blue = (TextView) findViewById(R.id.txtTrade_Blue);
        _txtTrade_Blue_Point = (TextView) findViewById(R.id.txtTrade_Blue_Point);
        _seekBar_Blue = (SeekBar) findViewById(R.id.seekBar_Blue);
        _txtMyPoint_Blue = (TextView) findViewById(R.id.txtMyPoint_Blue);
        _edtPoint_Blue = (EditText) findViewById(R.id.edtPoint_Blue);
        _txtBlue = (TextView) findViewById(R.id.txtBlue);
        _btnTrade_Blue = (Button) findViewById(R.id.btnTrade_Blue);
    }

    @Override
    public void init() {
        _txtTopTitle.setText("포인트 → 투표권 or 하트 교환");
        _baseTopBottom.setVisibility(View.GONE);

        JSONObject jsonObject;
        // Balances come from the user info JSON read through SPUtil under these names, not from a
        // request, so the limits reflect the last stored values.
        jsonObject = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        int point = ViewUtil.getInteger(jsonObject, "point");
        // Rounds the heart limit down to a multiple of 10, e.g. 123 points allow at most 120 on
        // the heart slider, while the ticket slider keeps all 123.
        int heart = point - (point%10);

        int blue = ViewUtil.getInteger(jsonObject, "blue");
        // Blue is rounded to a multiple of 10, not 20, e.g. 57 becomes 50; the trade button then
        // rounds the chosen amount down to a multiple of 20, giving 40.
        int blue_point = blue - (blue%10);

        // Each slider's maximum is its balance, which the text watchers clamp typed values against
        // and which the toast names as the limit.
        _seekBar.setMax(point);
        _txtMyPoint.setText(point+"P");
        _seekBar_Heart.setMax(heart);
        _txtMyPoint_Heart.setText(heart+"P");

        _seekBar_Blue.setMax(blue_point);
        _txtMyPoint_Blue.setText(blue_point+"쩜");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
