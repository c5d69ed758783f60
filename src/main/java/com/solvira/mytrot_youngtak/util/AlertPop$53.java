package com.solvira.mytrot_youngtak.util;

import android.view.View;

/**
 * Close button of the SNS list.
 */
public class AlertPop$53 implements View.OnClickListener {
    public final AlertPop this$0;

    public AlertPop$53(AlertPop alertPop) {
        this.this$0 = alertPop;
    }

    @Override
    public void onClick(View view) {
        ViewUtil.dismiss(this$0._dialogVoteArtist);
    }
}
