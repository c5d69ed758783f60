package com.tnkfactory.ad.pub;

public final class VideoProgressAdapter implements VideoView.ProgressListener {
    public final AdLayout owner;

    public VideoProgressAdapter(AdLayout owner) {
        this.owner = owner;
    }

    // Progress values are sent to the layout's handler offset by 100.
    @Override
    public final void onProgress(int secondsLeft) {
        // For non-negative seconds the codes are 100 or more, so they stay apart from codes 0
        // (skip) and 1 (index) sent by AdLayout.
        if (this.owner.eventHandler != null) {
            this.owner.eventHandler.sendEmptyMessage(secondsLeft + 100);
        }
    }
}
