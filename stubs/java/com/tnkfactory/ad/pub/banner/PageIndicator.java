/*
 * Setters only store indicator settings in public fields; orientation is fixed at construction and
 * selectedIndex has no setter.
 */
package com.tnkfactory.ad.pub.banner;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the tnk ad SDK's page dots under a carousel (PagerLayout). It keeps the settings
 * and draws nothing.
 */
public class PageIndicator extends View {
    public final int orientation;
    public int selectedIndex;
    public int count;
    public float lineWidth;
    public float radius;
    public float offRadius;
    public int onFillColor;
    public int offFillColor;
    public int lineColor;

    public PageIndicator(Context context, int orientation) {
        super(context);
        this.orientation = orientation;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setOnFillColor(int color) {
        onFillColor = color;
    }

    public void setOffFillColor(int color) {
        offFillColor = color;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setOffRadius(float radius) {
        offRadius = radius;
    }
}
