/*
 * Shows one payment product from a JSON object as a name and price row, and passes taps on to an
 * OnClickJsonListener together with that object. The constructor inflates the layout and wires the
 * click. setData stores the JSON that getSKU and the click read later. The listener can be set at
 * any time, because the click reads _listener only when it fires.
 */
package com.solvira.mytrot_youngtak.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.ViewUtil;

import org.json.JSONObject;

/**
 * One product row of the payment screen: its name (description) and price. A tap hands this view
 * and the product to the listener.
 */
public class ItemPayment extends LinearLayout {

    public TextView _txtName = null;
    public TextView _txtPrice = null;
    public JSONObject _json = null;
    public InterfaceSet.OnClickJsonListener _listener = null;

    public ItemPayment(Context context) {
        super(context);
        inflate(context, R.layout.item_payment, this);
        _txtName = findViewById(R.id.txtName);
        _txtPrice = findViewById(R.id.txtPrice);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is always 0. The listener gets whatever _json holds at tap time,
                // which is null if setData has not run.
                if (_listener != null) _listener.onClick(ItemPayment.this, 0, _json);
            }
        });
    }

    public void setData(JSONObject json) {
        _json = json;
        String name = ViewUtil.getString(json, "description");
        // When description is null or empty, the SKU is shown instead, so the name is not left
        // blank.
        _txtName.setText(FormatUtil.isNullorEmpty(name) ? getSKU() : name);
        // The integer price goes through FormatUtil.toPriceFormat, and the won sign is appended
        // after it.
        _txtPrice.setText(FormatUtil.toPriceFormat(ViewUtil.getInteger(json, "price")) + "원");
    }

    public String getSKU() {
        return ViewUtil.getString(_json, "sku");
    }

    public void setOnClickViewListener(InterfaceSet.OnClickJsonListener listener) {
        _listener = listener;
    }
}
