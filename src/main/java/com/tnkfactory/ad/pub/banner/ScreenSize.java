/*
 * Screen size in pixels with its derived orientation; equal width and height give 1.
 */
package com.tnkfactory.ad.pub.banner;

public final class ScreenSize {

    public int width;
    public int height;
    // 0 = 가로, 1 = 세로
    public int orientation;

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.orientation = width > height ? 0 : 1;
    }
}
