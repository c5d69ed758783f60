package com.google.android.play.core.common;

import android.app.Activity;

/**
 * Stand-in for Play Core's review dialog activity (the library is not served). The stand-in review
 * service always answers "Play Store not installed", so nothing starts it.
 */
public class PlayCoreDialogWrapperActivity extends Activity {
}
