package com.tnkfactory.ad.pub;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.util.List;

/**
 * Stand-in for the tnk ad SDK's video ad view. It plays nothing: no player is ever made, so
 * player and layerView stay null and the SDK's listeners leave it alone. The fields and methods
 * are those the SDK's classes use.
 */
public class VideoView extends RelativeLayout {

    /** What the SDK's listeners drive: play and volume. */
    public interface Player {
        void play();

        void setVolumeOn(boolean on);
    }

    public interface ProgressListener {
        void onProgress(int secondsLeft);
    }

    public interface ActionListener {
    }

    public Player player;
    public Player layerView;
    public boolean loaded;
    public List<String> clickTrackers;
    public String clickThroughUrl;
    public boolean userStarted;
    public boolean keepPlaying;
    public boolean playStarted;
    public boolean muted;
    public boolean hidden;
    public boolean actionEnabled;
    public AdResponse adResponse;
    public ProgressListener progressListener;
    public ActionListener actionListener;
    public ToggleButton playToggle;
    public ToggleButton toggleButton;

    public VideoView(Context context) {
        super(context);
    }

    public static void onVisibilityChanged(VideoView view, boolean visible) {
    }

    public void pause() {
    }

    public void scheduleHide(long delayMillis) {
    }

    public void scheduleRefresh(int delayMillis) {
    }

    public void setVideoActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setVideoProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setAdData(AdResponse response) {
        adResponse = response;
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setMediaPath(String path) {
    }

    public void setMuteOnStart(boolean mute) {
    }
}
