package com.solvira.mytrot_youngtak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.util.ViewUtil;

import org.json.JSONObject;

/**
 * One line of the draw board's reward header (AtvEventPP): the rank's image and the reward of
 * that rank.
 */
public class ItemPPRank extends LinearLayout {

    public ImageView _imgRank;
    public TextView _txtReward;

    public ItemPPRank(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        _imgRank = new ImageView(context);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(_imgRank, new LayoutParams(size, size));
        _txtReward = new TextView(context);
        _txtReward.setPadding(size / 3, 0, 0, 0);
        _txtReward.setTextColor(0xFF333333);
        addView(_txtReward, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Rank 1 to 5; the same images as the draw result (ic_draw_rank_N). */
    public void setRank(int rank) {
        int[] images = {R.drawable.ic_draw_rank_1, R.drawable.ic_draw_rank_2, R.drawable.ic_draw_rank_3,
                R.drawable.ic_draw_rank_4, R.drawable.ic_draw_rank_5};
        if (rank >= 1 && rank <= images.length) {
            _imgRank.setImageResource(images[rank - 1]);
        }
    }

    /** The reward of the rank ({"title": ...}); none shows a dash. */
    public void setData(JSONObject reward) {
        String title = ViewUtil.getString(reward, "title");
        _txtReward.setText(title.length() > 0 ? title : "-");
    }
}
