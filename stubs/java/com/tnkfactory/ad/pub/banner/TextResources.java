package com.tnkfactory.ad.pub.banner;

/**
 * Stand-in for the tnk ad SDK's text of the button that AdView2 slides in over a notice overlay.
 */
public final class TextResources {
    private static final TextResources instance = new TextResources();

    public CharSequence actionText = "Open";

    public static TextResources getInstance() {
        return instance;
    }
}
