package com.tnkfactory.ad.pub;

/**
 * Stand-in for the tnk ad SDK's link from a video view's actions to its layout (AdLayout reads
 * owner back when it toggles the video's target).
 */
public final class VideoActionAdapter implements VideoView.ActionListener {
    public final AdLayout owner;

    public VideoActionAdapter(AdLayout owner) {
        this.owner = owner;
    }
}
