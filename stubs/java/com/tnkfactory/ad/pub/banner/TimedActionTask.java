package com.tnkfactory.ad.pub.banner;

import com.tnkfactory.ad.pub.AdLayout;

/**
 * Stand-in for the tnk ad SDK's runner of a timed layout event: toggles the event's target view.
 */
public final class TimedActionTask implements Runnable {
    public final AdLayout layout;
    public final AdItemType action;

    public TimedActionTask(AdLayout layout, AdItemType action) {
        this.layout = layout;
        this.action = action;
    }

    @Override
    public void run() {
        layout.toggleView(action.target);
    }
}
