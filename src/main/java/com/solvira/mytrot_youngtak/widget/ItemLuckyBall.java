/*
 * Inflates a lucky-ball layout into itself and shows a number on a ball whose background is picked
 * by the number's range. It can also show a count label as "X" plus the count. The JSON form of
 * setData reads "num" and "count", then hands the number to the int form.
 */
package com.solvira.mytrot_youngtak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;

import org.json.JSONObject;

public class ItemLuckyBall extends RelativeLayout {

    public RelativeLayout _baseBall = null;
    public TextView _txtBall = null;
    public TextView _txtCount = null;

    public ItemLuckyBall(Context context) {
        super(context);
        init();
    }

    public ItemLuckyBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemLuckyBall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.item_lucky_ball, this);

        _baseBall = findViewById(R.id.baseBall);
        _txtBall = findViewById(R.id.txtBall);
        _txtCount = findViewById(R.id.txtCount);
    }

    /**
     * The background is picked in bands: 1–10 is ball1, 11–20 ball2, 21–30 ball3, 31–40 ball4 and
     * 41–45 ball5. For example, 27 fails the first two tests and gets bg_ball3. Zero or a negative
     * number falls into the first band. Above 45 no branch matches, so the old background stays
     * while the text still changes.
     */
    public void setData(int nNum) {
        if (nNum<= 10) {
            _baseBall.setBackgroundResource(R.drawable.bg_ball1);
        } else if (nNum <= 20) {
            _baseBall.setBackgroundResource(R.drawable.bg_ball2);
        } else if (nNum <= 30) {
            _baseBall.setBackgroundResource(R.drawable.bg_ball3);
        } else if (nNum <= 40) {
            _baseBall.setBackgroundResource(R.drawable.bg_ball4);
        } else if (nNum <= 45) {
            _baseBall.setBackgroundResource(R.drawable.bg_ball5);
        }

        _txtBall.setText(String.valueOf(nNum));
    }

    public void setData(JSONObject res) {
        int nBall = ViewUtil.getInteger(res, "num");
        int nCount = ViewUtil.getInteger(res, "count");
        setData(nBall);
        _txtCount.setText("X" + nCount);
        // The count label is made visible only here, so the int form alone leaves it as the layout
        // defines it.
        _txtCount.setVisibility(VISIBLE);
    }
}
