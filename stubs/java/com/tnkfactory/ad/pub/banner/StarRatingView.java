package com.tnkfactory.ad.pub.banner;

import android.content.Context;

/**
 * Stand-in for the tnk ad SDK's star rating view that the layout builder makes. It keeps the
 * settings and draws nothing.
 */
public class StarRatingView extends RatingBar {
    public int numStars;
    public float maxRating;
    public float stepSize;
    public int tintColor;
    public int grayColor;

    public StarRatingView(Context context) {
        super(context);
    }

    public void setNumStars(int numStars) {
        this.numStars = numStars;
    }

    public void setMaxRating(float maxRating) {
        this.maxRating = maxRating;
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    public void setTintColor(int color) {
        tintColor = color;
    }

    public void setGrayColor(int color) {
        grayColor = color;
    }
}
