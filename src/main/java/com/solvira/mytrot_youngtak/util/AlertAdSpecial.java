package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;

import com.solvira.mytrot_youngtak.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The special ad dialog that AdFullManager opens instead of a video ad every n-th try
 * (SPU_K_REPEAT_PPOBKKI_AD): a banner of the screen's ad size over a translucent screen, with a
 * close button. The close button and Back report -1 to the close listener.
 */
public class AlertAdSpecial extends Alert {

    public Dialog _dialog = null;
    public AdView _adView = null;
    public ImageButton _btnClose = null;

    public void showAdSpecial(Context context, AdSize adSize) {

        _dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        _dialog.setContentView(R.layout.alert_ad_special);

        _adView = (AdView) _dialog.findViewById(R.id.adView);
        _btnClose = (ImageButton) _dialog.findViewById(R.id.btnClose);

        // The size comes from the screen (AtvBase.getAdSize); without one the layout's size stays.
        if (adSize != null) {
            _adView.setAdSize(adSize);
        }
        _adView.loadAd(new AdRequest.Builder().build());

        _btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_closeListener != null) {
                    _closeListener.onClose(_dialog, -1);
                }
                _dialog.dismiss();
            }
        });

        _dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (_closeListener != null) {
                    _closeListener.onClose(dialog, -1);
                }
                dialog.dismiss();
            }
        });

        final AdView adView = _adView;
        _dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adView.destroy();
            }
        });

        _dialog.setCancelable(true);
        _dialog.show();
    }
}
