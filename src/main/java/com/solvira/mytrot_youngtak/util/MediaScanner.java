package com.solvira.mytrot_youngtak.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Adds a saved file to the gallery. The caller sets file_Path, builds mMediaScanner with
 * MediaScanner$1 as its client and connects it; the client scans the file and disconnects.
 */
public class MediaScanner {
    public Context ctxt;
    public MediaScannerConnection mMediaScanner;
    public MediaScannerConnection.MediaScannerConnectionClient mMediaScannerClient;
    public String file_Path;

    public MediaScanner(Context context) {
        this.ctxt = context;
    }
}
