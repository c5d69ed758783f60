package com.tnkfactory.ad.pub.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tnk ad SDK's video tracking URLs, by event. AdResponse.parse fills it through
 * add + the event key; the keys kept are the events the SDK's classes read.
 */
public final class EvtTrackUrls {
    public final List<String> skip = new ArrayList<>();
    public final List<String> mute = new ArrayList<>();
    public final List<String> unmute = new ArrayList<>();
    public final List<String> close = new ArrayList<>();
    public final List<String> creativeView = new ArrayList<>();

    public void addskip(String url) {
        skip.add(url);
    }

    public void addmute(String url) {
        mute.add(url);
    }

    public void addunmute(String url) {
        unmute.add(url);
    }

    public void addclose(String url) {
        close.add(url);
    }

    public void addcreativeView(String url) {
        creativeView.add(url);
    }
}
