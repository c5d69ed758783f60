package com.solvira.mytrot_youngtak.widget;

import android.content.Context;

/**
 * A product row for the "H" products of the payment screen; it shows and reports a tap like
 * ItemPayment.
 */
public class ItemPaymentDev extends ItemPayment {

    public ItemPaymentDev(Context context) {
        super(context);
    }
}
