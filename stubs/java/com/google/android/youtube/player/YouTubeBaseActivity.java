/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (the library is not served):
 * a plain Activity. The app plays videos with the served android-youtube-player library instead.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
