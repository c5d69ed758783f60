package com.android.tools.r8;

/**
 * Stand-in for the string joins that the tnk ad SDK's build moved out of its layout builder: a
 * carousel page's copy of a view is keyed name + "_" + page index.
 */
public final class GeneratedOutlineSupport {
    public static String outline11(String name, int index) {
        return name + "_" + index;
    }
}
