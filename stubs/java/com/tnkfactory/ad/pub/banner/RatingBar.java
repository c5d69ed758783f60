package com.tnkfactory.ad.pub.banner;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the tnk ad SDK's rating view as AdView2 sets it (StarRatingView is the one the
 * layout builder makes). It keeps the rating and draws nothing.
 */
public class RatingBar extends View {
    public float rating;

    public RatingBar(Context context) {
        super(context);
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
