/*
 * Builds two translucent dialogs for an Activity: one shows a title, a message and an image with a
 * confirm button, and the other shows three heart images that startAction lights up on a timer.
 * The heart dialog stores its message view and images in _txtMessage and _imgList. The Show, Hide
 * and ShowHeartCountTask runnables read those fields, so showAlertAction(Context) must run before
 * startAction. Confirm passes 1 to the close listener inherited from Alert, then dismisses.
 */
package com.solvira.mytrot_youngtak.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;

import java.util.ArrayList;

public class AlertAction extends Alert {

    public TextView _txtMessage;
    public ArrayList<ImageView> _imgList = new ArrayList<ImageView>();

    public AlertAction() {

    }

    public void showAlertAction(final Context context, final String title, final String message, final int resId) {

        // The context must be an Activity; a null one casts to null and ends the call below.
        Activity atv = (Activity)context;
        if(atv == null || atv.isFinishing()){
            return;
        }

        // Any exception while building or showing is only printed, so the caller gets no sign that
        // the dialog failed.
        try {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

            dialog.setContentView(R.layout.alert_action);

            RelativeLayout baseParent = (RelativeLayout) dialog.findViewById(R.id.baseParent);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            ImageView imgAction = (ImageView) dialog.findViewById(R.id.imgAction);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
            Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);

            // When the title is empty, the layout's own txtTitle text stays.
            if (FormatUtil.isNullorEmpty(title) == false) {
                txtTitle.setText(title);
            }
            txtMessage.setText(message);

            imgAction.setImageResource(resId);

            // The listener runs before dismiss, so it still sees the open dialog.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (_closeListener != null) {
                        _closeListener.onClose(dialog, 1);
                    }
                    dialog.dismiss();
                }
            });

            // A back press or outside touch cancels without calling the close listener, since no
            // cancel listener is set.
            dialog.setCancelable(true);
            dialog.show();
        }
        catch( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The heart-ticket dialog: a row of heart images and a message that startAction animates.
     * Confirm gives the close listener 1, then dismisses.
     */
    public void showAlertAction(final Context context) {
        Activity atv = (Activity)context;
        if(atv == null || atv.isFinishing()){
            return;
        }

        try {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.alert_action_heart);

            _txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
            // Cleared first so that a second call replaces the previous dialog's images instead of
            // adding to them; the order of the adds is the lighting order.
            _imgList.clear();
            _imgList.add((ImageView) dialog.findViewById(R.id.img01));
            _imgList.add((ImageView) dialog.findViewById(R.id.img02));
            _imgList.add((ImageView) dialog.findViewById(R.id.img03));

            Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (_closeListener != null) {
                        _closeListener.onClose(dialog, 1);
                    }
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(true);
            dialog.show();
        }
        catch( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hearts light up one by one three times, going dark in between, and then the message
     * tells how many hearts were earned.
     */
    public void startAction(int heartCount) {
        // Nothing to animate when showAlertAction(Context) did not open the dialog.
        if (_txtMessage == null) {
            return;
        }
        // Posting on the main looper keeps the view changes on the UI thread, whichever thread
        // calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        long step = 150;
        long t = 0;
        // Each post adds 150 ms. With three images the first round shows them at 150, 300 and 450
        // ms, and the hide runs at 600. The second round runs from 750 to 1050 with its hide at
        // 1200, and the third from 1350 to 1650.
        for (int i = 0; i < _imgList.size(); i++) handler.postDelayed(new ShowImageTask(this, i), t += step);
        handler.postDelayed(new HideImagesTask(this), t += step);
        for (int i = 0; i < _imgList.size(); i++) handler.postDelayed(new ShowImageTask2(this, i), t += step);
        handler.postDelayed(new HideImagesTask2(this), t += step);
        for (int i = 0; i < _imgList.size(); i++) handler.postDelayed(new ShowImageTask3(this, i), t += step);
        // Uses t + step rather than +=, which gives 1800 ms for three images; the hearts stay lit
        // under the message.
        handler.postDelayed(new ShowHeartCountTask(this, heartCount), t + step);
    }
}
