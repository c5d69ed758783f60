/*
 * Stand-in for Play Core's review dialog activity (the library is not served). The stand-in review
 * service always answers "Play Store not installed", so nothing starts it.
 */
package com.google.android.play.core.common;

import android.app.Activity;

public class PlayCoreDialogWrapperActivity extends Activity {
}
