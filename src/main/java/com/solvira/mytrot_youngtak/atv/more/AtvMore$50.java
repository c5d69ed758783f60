package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Context;

/**
 * The recommend-code reply handler under the name AtvMore$46 calls it by; the work is
 * AtvMoreRecommendHandler's.
 */
public class AtvMore$50 extends AtvMoreRecommendHandler {

    public AtvMore$50(AtvMore atv, Context context, String tranId, Dialog dialog) {
        super(atv, context, tranId, dialog);
    }
}
