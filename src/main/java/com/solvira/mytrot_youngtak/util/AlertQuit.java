/*
 * Holds the views of the quit dialogs and the click listeners wired to their buttons. Each
 * listener keeps the AlertQuit and the Dialog it serves; on a tap it dismisses the dialog first
 * and then, if one is set, passes a result code to the _closeListener inherited from Alert. The
 * close button only dismisses. callApi_logClick_my_action_info sends an action log and needs
 * mContext set beforehand.
 */
package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * The quit dialogs of AtvBase.onBackPressed (alert_quit, alert_quit_review). AtvBase builds them
 * and fills these fields; the buttons' ConfirmClick..ReviewStoreClick close the dialog and report to
 * _closeListener: 1 quit, 2 store review, 3 the in-house ad's page.
 */
public class AlertQuit extends Alert {
    /**
     * Used by the log request for the user number and for the response handler, so it must be set
     * before callApi_logClick_my_action_info runs.
     */
    public Context mContext;
    public TemplateView _adNativeView;
    public ImageButton _btnClose;
    public Button _btnStore;
    public Button _btnConfirm;
    public Button _btnInstall;
    public View _baseAdOnlbam;

    public AlertQuit() {
    }

    /** Logs that the review offer was shown (logClick.my_action_info); the answer is not used. */
    public void callApi_logClick_my_action_info(String action) {
        // The request carries the user number from SPUtil.getUserNoEnc plus the action text, and
        // enqueue sends it without blocking.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).logClick_my_action_info(SPUtil.getInstance().getUserNoEnc(mContext), action);
        call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {
            // The empty handler drops the answer and its code, so nothing on screen depends on
            // this request.
            @Override
            public void onResponse(int code, String msg, JSONObject root) {
            }
        });
    }

    /**
     * Confirm of alert_quit: quits (1).
     */
    public static class ConfirmClick implements View.OnClickListener {
        /**
         * The listener field is read from this AlertQuit at click time, not copied here, so a
         * _closeListener set after the button is wired still gets the result.
         */
        public final AlertQuit alertQuit;
        public final Dialog dialog;

        public ConfirmClick(AlertQuit alertQuit, Dialog dialog) {
            this.alertQuit = alertQuit;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Dismissing before the callback means the dialog is already closed when the listener
            // reacts to code 1.
            dialog.dismiss();
            // Without a listener the tap just closes the dialog.
            if (alertQuit._closeListener != null) {
                alertQuit._closeListener.onClose(dialog, 1);
            }
        }
    }

    /**
     * Store button of alert_quit: store review (2).
     */
    public static class StoreClick implements View.OnClickListener {
        public final AlertQuit alertQuit;
        public final Dialog dialog;

        public StoreClick(AlertQuit alertQuit, Dialog dialog) {
            this.alertQuit = alertQuit;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Same order as ConfirmClick: close first, then report 2 if a listener exists.
            dialog.dismiss();
            if (alertQuit._closeListener != null) {
                alertQuit._closeListener.onClose(dialog, 2);
            }
        }
    }

    /**
     * Install button of alert_quit's in-house ad: opens its page (3).
     */
    public static class InstallClick implements View.OnClickListener {
        public final AlertQuit alertQuit;
        public final Dialog dialog;

        public InstallClick(AlertQuit alertQuit, Dialog dialog) {
            this.alertQuit = alertQuit;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // This class opens nothing itself; it only closes the dialog and reports 3.
            dialog.dismiss();
            if (alertQuit._closeListener != null) {
                alertQuit._closeListener.onClose(dialog, 3);
            }
        }
    }

    /**
     * Close button of alert_quit: only closes the dialog.
     */
    public static class CloseClick implements View.OnClickListener {
        public final AlertQuit alertQuit;
        public final Dialog dialog;

        public CloseClick(AlertQuit alertQuit, Dialog dialog) {
            this.alertQuit = alertQuit;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // No code is sent, so the close listener is not told about this close.
            dialog.dismiss();
        }
    }

    /**
     * Confirm of alert_quit_review: quits (1).
     */
    public static class ReviewConfirmClick implements View.OnClickListener {
        public final AlertQuit alertQuit;
        public final Dialog dialog;

        public ReviewConfirmClick(AlertQuit alertQuit, Dialog dialog) {
            this.alertQuit = alertQuit;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Reports the same 1 as ConfirmClick, so the listener cannot tell by the code which of
            // the two dialogs was confirmed.
            dialog.dismiss();
            if (alertQuit._closeListener != null) {
                alertQuit._closeListener.onClose(dialog, 1);
            }
        }
    }

    /**
     * Store button of alert_quit_review: store review (2).
     */
    public static class ReviewStoreClick implements View.OnClickListener {
        public final AlertQuit alertQuit;
        public final Dialog dialog;

        public ReviewStoreClick(AlertQuit alertQuit, Dialog dialog) {
            this.alertQuit = alertQuit;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Reports 2 like StoreClick, after closing the review dialog.
            dialog.dismiss();
            if (alertQuit._closeListener != null) {
                alertQuit._closeListener.onClose(dialog, 2);
            }
        }
    }
}
