/*
 * Integer drawable resource IDs. The three set in the static block are not compile-time constants,
 * so other classes read them at run time instead of inlining them.
 */
package com.tnkfactory.ad.pub;

public final class R$drawable {
    public static final int btn_close_shape;
    public static final int btn_pause = 2131231115;
    public static final int btn_play = 2131231117;
    public static final int btn_video_play;
    public static final int btn_video_volume;
    public static final int btn_vol_off = 2131231158;
    public static final int btn_vol_on = 2131231159;

    static {
        btn_close_shape = 2131231084;
        btn_video_play = 2131231152;
        btn_video_volume = 2131231153;
    }
}
