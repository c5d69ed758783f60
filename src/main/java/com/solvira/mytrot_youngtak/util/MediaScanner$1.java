package com.solvira.mytrot_youngtak.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * MediaScanner's connection client: once connected it scans file_Path, and disconnects when the
 * scan is done.
 */
public class MediaScanner$1 implements MediaScannerConnection.MediaScannerConnectionClient {
    public final MediaScanner this$0;

    public MediaScanner$1(MediaScanner mediaScanner) {
        this.this$0 = mediaScanner;
    }

    @Override
    public void onMediaScannerConnected() {
        this$0.mMediaScanner.scanFile(this$0.file_Path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        this$0.mMediaScanner.disconnect();
    }
}
