package com.solvira.mytrot_youngtak.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Adds a saved file to the gallery. The caller sets file_Path, builds mMediaScanner with
 * ScanClient as its client and connects it; the client scans the file and disconnects.
 */
public class MediaScanner {
    public Context ctxt;
    public MediaScannerConnection mMediaScanner;
    public MediaScannerConnection.MediaScannerConnectionClient mMediaScannerClient;
    public String file_Path;

    public MediaScanner(Context context) {
        this.ctxt = context;
    }

    /**
     * MediaScanner's connection client: once connected it scans file_Path, and disconnects when the
     * scan is done.
     */
    public static class ScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public final MediaScanner mediaScanner;

        public ScanClient(MediaScanner mediaScanner) {
            this.mediaScanner = mediaScanner;
        }

        @Override
        public void onMediaScannerConnected() {
            mediaScanner.mMediaScanner.scanFile(mediaScanner.file_Path, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mediaScanner.mMediaScanner.disconnect();
        }
    }
}
