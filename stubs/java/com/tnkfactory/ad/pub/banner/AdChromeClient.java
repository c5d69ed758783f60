package com.tnkfactory.ad.pub.banner;

import android.webkit.WebChromeClient;

/**
 * Stand-in for the tnk ad SDK's chrome client of its web view; the platform defaults.
 */
public final class AdChromeClient extends WebChromeClient {
}
