package com.tnkfactory.ad.pub.banner;

/**
 * Stand-in for the tnk ad SDK's texts: the dialog asked when a playing video ad is closed
 * (negative closes, positive plays on) and the message shown when a link cannot be opened.
 */
public final class Config {
    private static final Config instance = new Config();

    public String dialogTitle = "Close ad";
    public CharSequence dialogMessage = "Stop the video and close the ad?";
    public String negativeButtonText = "Close";
    public String positiveButtonText = "Keep watching";
    public CharSequence openErrorMessage = "Cannot open the link.";

    public static Config getInstance() {
        return instance;
    }
}
