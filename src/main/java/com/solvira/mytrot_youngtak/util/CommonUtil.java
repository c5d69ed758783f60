package com.solvira.mytrot_youngtak.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ScrollView;

import java.io.InputStream;
import java.util.Random;

/**
 * Device, app and file helpers.
 */
public class CommonUtil {
    private static long _lastTab = 0;

    public static boolean isNetworkOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** true when called again within a second of the previous call. */
    public static boolean checkDoubleTab() {
        long now = System.currentTimeMillis();
        boolean isDouble = now - _lastTab < 1000;
        _lastTab = now;
        return isDouble;
    }

    public static String getCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** A random delay of 0-999 ms, so that requests of many devices do not come at once. */
    public static int getRandom() {
        return new Random().nextInt(1000);
    }

    /** Scrolls the scroll view so that the target view's top sits offset pixels below its top. */
    public static void scrollToView(final View target, final ScrollView scroll, final int offset) {
        scroll.post(new Runnable() {
            @Override
            public void run() {
                int top = 0;
                for (View v = target; v != null && v != scroll; v = (View) v.getParent()) top += v.getTop();
                scroll.smoothScrollTo(0, Math.max(0, top - offset));
            }
        });
    }

    /** The file path of a content or file address. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) return "";
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null) return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    /** The mime type from the file name's extension; "" when unknown. */
    public static String getMimeType(String path) {
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        if (dot < 0) return "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        return type == null ? "" : type;
    }

    /** The image's size (outWidth, outHeight) without decoding it. */
    public static BitmapFactory.Options getBitmapFactoryFromUri(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }
}
