/*
 * Static helpers shared by the ad views. They open URLs in outside apps, read screen metrics and
 * tablet status, and manage an image cache on disk: toCacheKey names the files, getCacheFile
 * places them under the app's external Pictures/tnkpub folder, and cleanOldCacheFiles prunes the
 * folder at most once a day. They also parse layout strings (dimensions, insets, numbers, pressed
 * colors), fill placeholders in click templates, and test package-install rules and view
 * visibility. Many of the methods catch their own exceptions and return null, 0 or false instead
 * of throwing. parseNumber, fillTemplate, parseInsets and getEdgePixel let errors propagate.
 */
package com.tnkfactory.ad.pub.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.Browser;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.tnkfactory.framework.crypto.EncryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdUtils {

    /**
     * Read by AdResponse.parse; nothing fills it.
     */
    public static HashMap cache = new HashMap();

    /**
     * The hidden-string lookup under its AdResponse name; it is Strings.decode.
     */
    public static String decode(String token) {
        return Strings.decode(token);
    }

    /**
     * Fires an ACTION_VIEW intent for url and returns url on success, or null when url is null or
     * both attempts fail. Callers pass dirty false; a failure then retries once with dirty true,
     * which forces FLAG_ACTIVITY_NEW_TASK. A second failure logs the error and shows the
     * configured error toast instead of throwing.
     */
    public static String openWebPage(Context ctx, String url, boolean dirty) {
        if (url==null) {
            Log.e("TNK_AD", "error #f007");
            return null;
        }

        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Browser.EXTRA_APPLICATION_ID lets a browser reuse one window for every link opened
            // under the same id.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, "com.tnkfactory.ad");

            if (url.startsWith("market://")) {
                intent.setPackage("com.android.vending");
            }

            // Starting an activity from a non-Activity context needs NEW_TASK; dirty forces the
            // flag on the retry as well.
            if (dirty || !(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            ctx.startActivity(intent);
            return url;
        }
        catch (Exception e) {
            if (!dirty) {
                return openWebPage(ctx, url, true);
            }
            else {
                Log.e("TNK_AD", "goWebPage error : " + e.toString());
                Toast.makeText(ctx, Config.getInstance().openErrorMessage, Toast.LENGTH_LONG).show();
            }
        }
        return null;
    }

    /**
     * getRealSize reports the full display, including areas used by system bars. On any failure
     * the result is 0x0, which ScreenSize reports as orientation 1.
     */
    public static ScreenSize getScreenSize(Context ctx) {
        try {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            return new ScreenSize(size.x, size.y);
        }
        catch (Exception e) {
            Log.e("TNK_AD", "error #f004 : " + e.toString());
        }
        return new ScreenSize(0, 0);
    }

    public static String toCacheKey(String url) {
        try {
            String str = url.replace("http://", "").replace("https://", "");
            int p = str.indexOf("/");
            if (p > 0) {
                str = str.substring(p + 1);
            }
            return EncryptUtils.md5Hex(str);
        }
        catch (Exception e) {
            Log.e("TNK_AD", String.valueOf(url));
            Log.e("TNK_AD", "error #1002 : " + e.toString());
        }
        return null;
    }

    /**
     * Overwrites destFile. Failures are only logged, so the method returns normally even when
     * nothing was written. The finally block closes the stream whenever it was opened.
     */
    public static void writeBytes(byte[] bytes, File destFile) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            fos.write(bytes);
        }
        catch (Exception e) {
            Log.e("TNK_AD", "## error writing to file " + e.toString());
        }
        finally {
            try {
                if (fos!=null) fos.close();
            }
            catch (IOException e) { }
        }
    }

    /**
     * Creates the tnkpub folder on demand and returns null only when resolving it throws. The
     * returned File may not exist yet; callers write it with writeBytes.
     */
    public static File getCacheFile(Context context, String cacheKey) {
        // <external files>/Pictures/tnkpub/<cacheKey>
        File spd = null;
        try {
            File spb = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File tf = new File(spb, "tnkpub");
            if (!tf.exists()) tf.mkdirs();
            spd = tf;
        }
        catch (Exception e) {
            Log.e("TNK_AD", "error #1001 : " + e.toString());
        }
        if (spd==null) return null;
        return new File(spd, cacheKey);
    }
    
    /**
     * The last run time is kept in shared preferences under __tnk_0007_. A missing value reads as
     * 0, so the first call always scans. The time is stored after the scan even when the scan
     * threw, so a failing scan is not retried until a day has passed.
     */
    public static void cleanOldCacheFiles(Context context) {
        // 하루에 한 번, 3주일보다 더 된 파일은 제거

        long ct = System.currentTimeMillis();
        PrefsHelper helper = PrefsHelper.getInstance(context);
        long lastMt = helper.prefs(helper.appContext).getLong("__tnk_0007_", 0);
        if (ct - lastMt < 86400000L) {
            return;
        }

        try {
            long threshold = System.currentTimeMillis() - 1814400000L;
            // Pictures/tnkpub 폴더 파일 체크
            File spd = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tnkpub");
            File[] uw = spd.listFiles();
            // A null listing (folder missing or unreadable) skips the scan. Only plain files older
            // than the threshold are deleted; subfolders stay.
            if (uw!=null) {
                for(File f : spd.listFiles()) {
                    if (f.exists()
                            && f.isFile()
                            && f.lastModified() < threshold) {
                        f.delete();
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e("TNK_AD", "error #1005 : " + e.toString());
        }

        helper = PrefsHelper.getInstance(context);
        SharedPreferences.Editor editor = helper.prefs(helper.appContext).edit();
        editor.putLong("__tnk_0007_", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * "dp" values are scaled by display density, "px" values are returned as given, and a bare
     * number is a percentage of baseSize unless it is negative, in which case it is returned
     * unchanged. With baseSize 400, "25" gives 100 and "-1" gives -1. Null, empty or unparsable
     * input gives 0.
     */
    public static float parseDimension(Context context, int baseSize, String value) {
        try {
            String tv = value.trim();
            if (tv.length()==0) return 0;

            if (tv.endsWith("dp")) {
                tv = tv.substring(0, tv.length() - 2);
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(tv),
                        context.getResources().getDisplayMetrics());
            }
            if (tv.endsWith("px")) {
                tv = tv.substring(0, tv.length() - 2);
                return Float.parseFloat(tv);
            }
            float psize = Float.parseFloat(tv);
            if (psize < 0) return psize;
            // 단위가 없으면 baseSize 에 대한 백분율
            return (float)baseSize * psize / 100f;
        }
        catch (Exception e) {
            // nothing
        }
        return 0;
    }

    /**
     * Edge 0 is top, 1 is bottom, 2 is left, and any other value means right. The method crops a
     * one-pixel strip along that edge and scales it to 1x1 with filtering, so the returned ARGB
     * int approximates the strip's average color. Both temporary bitmaps are recycled before
     * returning.
     */
    public static int getEdgePixel(Bitmap bmap, int edge) {
        int w = 1;
        int h = 1;
        int x = 0;
        int y = 0;
        if (edge==0) {
            // top
            w = bmap.getWidth();
        }
        else if (edge==1) {
            // bottom
            y = bmap.getHeight() - 1;
            w = bmap.getWidth();
        }
        else if (edge==2) {
            // left
            h = bmap.getHeight();
        }
        else {
            // right
            x = bmap.getWidth() - 1;
            h = bmap.getHeight();
        }
        Bitmap bm = Bitmap.createBitmap(bmap, x, y, w, h);
        Bitmap bs = Bitmap.createScaledBitmap(bm, 1, 1, true);
        int rgb = bs.getPixel(0, 0);
        bs.recycle();
        bm.recycle();
        return rgb;
    }

    /**
     * Only a lowercase "0x" prefix selects hex. Null or blank input gives 0, and any other
     * malformed text throws NumberFormatException to the caller. "0xFF336699" gives 4281558681.
     */
    public static long parseNumber(String value) {
        if (value==null) {
            return 0;
        }
        value = value.trim();
        if (value.length()==0) {
            return 0;
        }
        if (value.startsWith("0x")) {
            return Long.parseLong(value.substring(2), 16);
        }
        return Long.parseLong(value);
    }

    /**
     * dc is the pressed color and oc the default. The pressed spec must come first, because
     * ColorStateList takes the first matching spec and the empty spec matches every state. The int
     * cast keeps the ARGB bits: 4281558681 becomes -13408615, which is still 0xFF336699.
     */
    public static ColorStateList createPressedColors(String oc, String dc) {
        int[][] rs = new int[2][];
        rs[0] = new int[] { android.R.attr.state_pressed };
        rs[1] = new int[] {};
        int[] cs = new int[] {
                (int)parseNumber(dc),
                (int)parseNumber(oc)
        };
        return new ColorStateList(rs, cs);
    }

    /**
     * Returns null when advUrl is null. bindata fills ${key} in both advUrl and tpl first, so
     * advUrl is complete before it is inserted into the template. With tpl null, the result is
     * advUrl itself after the ADV_ID and PAGE_INDEX passes. docid must be non-null, because
     * String.replace rejects a null replacement.
     */
    public static String fillTemplate(String tpl, String advUrl, String docid, int pageIndex, Map<String, Object> bindata) {

        if (advUrl == null) return null;

        // bindata placeholder
        if (bindata != null) {
            for (String key : bindata.keySet()) {
                Object value = bindata.get(key);
                String placeholder = "${" + key + "}";
                if (advUrl.indexOf(placeholder) >= 0) {
                    advUrl = advUrl.replace(placeholder, String.valueOf(value));
                }
                if (tpl != null && tpl.indexOf(placeholder) >= 0) {
                    tpl = tpl.replace(placeholder, String.valueOf(value));
                }
            }
        }

        String value = advUrl;
        if (tpl!=null) {
            value = tpl.replace("${ADV_URL}", advUrl);
            try {
                // URLEncode
                String enc = URLEncoder.encode(advUrl, "utf-8");
                value = value.replace("${ADV_URL:ENC}", enc);
            }
            catch (Exception e) {
                value = value.replace("${ADV_URL:ENC}", advUrl);
            }
        }
        // These passes run after insertion, so ADV_ID and PAGE_INDEX placeholders inside advUrl
        // itself are replaced too.
        value = value.replace("${ADV_ID}", docid);
        value = value.replace("${PAGE_INDEX}", String.valueOf(pageIndex));
        return value;
    }

    /**
     * Searches depth-first in child order and never tests vgroup itself. A child that matches
     * clazz is not searched further, so matches nested inside a matching group are left out.
     */
    public static <T> List<T> findChildrenOfType(ViewGroup vgroup, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        for (int i = 0; i < vgroup.getChildCount(); i++) {
            View child = vgroup.getChildAt(i);
            if (clazz.isInstance(child)) {
                result.add((T)child);
            }
            else if (child instanceof ViewGroup) {
                result.addAll(
                        findChildrenOfType((ViewGroup)child, clazz)
                );
            }
        }
        return result;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package; that and any other
     * failure count as not installed.
     */
    public static boolean isPackageInstalled(final Context context, final String packageName) {
        if (context==null || packageName==null || packageName.length()==0) return false;

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks four comma-separated package lists in order, and the first failure ends the call. In
     * value, no package may be installed; in nFlag, at least nCount must be installed; in oFlag,
     * at least oCount; in xFlag, all of them. A blank list, or a count of 0 or less, skips its
     * check. Any entry shorter than 2 characters after trimming fails at once, such as the empty
     * middle entry in "a.b,,c.d".
     */
    public static boolean meetsInstallRules(Context ctx, String value, String nFlag, String oFlag, String xFlag, int nCount, int oCount) {
        boolean af = true;
        // 차단 검사 : 하나라도 설치되어 있으면 실패
        if (!isBlank(value)) {
            for(String pkg : value.split(",")) {
                pkg = pkg.trim();
                if (pkg.length() < 2) {
                    // 무조건 fail 처리
                    return false;
                }
                if (isPackageInstalled(ctx, pkg)) {
                    return false;
                }
            }
        }
        // nFlag 중 nCount 개 이상 설치 검사
        if (af && !isBlank(nFlag) && nCount > 0) {
            int ic = 0;
            for(String pkg : nFlag.split(",")) {
                pkg = pkg.trim();
                if (pkg.length() < 2) {
                    // 무조건 fail 처리
                    return false;
                }
                if (isPackageInstalled(ctx, pkg)) ic++;
                if (ic >= nCount) {
                    af = true;
                    break;
                }
                // If the list runs out before ic reaches the count, af stays false from the last
                // pass and the later checks are skipped.
                af = false;
            }
        }
        // oFlag 중 oCount 개 이상 설치 검사
        if (af && !isBlank(oFlag) && oCount > 0) {
            int ic = 0;
            for(String pkg : oFlag.split(",")) {
                pkg = pkg.trim();
                if (pkg.length() < 2) {
                    // 무조건 fail 처리
                    return false;
                }
                if (isPackageInstalled(ctx, pkg)) {
                    ic++;
                }
                if (ic >= oCount) {
                    af = true;
                    break;
                }
                af = false;
            }
        }
        // xFlag 전부 설치 검사
        if (af && !isBlank(xFlag)) {
            for(String pkg : xFlag.split(",")) {
                pkg = pkg.trim();
                if (pkg.length() < 2) {
                    // 무조건 fail 처리
                    return false;
                }
                // af follows the latest package, and the break on the first missing package leaves
                // it false.
                af = isPackageInstalled(ctx, pkg);
                if (!af) break;
            }
        }
        return af;
    }

    /**
     * Needs VISIBLE state, a parent, a visible window and a non-empty on-screen rectangle. With
     * checkArea, more than half of the view's area must be on screen: a 200x100 view showing
     * 200x50 gives exactly 0.5, which returns false.
     */
    public static boolean isViewVisible(View view, boolean checkArea) {
        if (view != null
                && view.getVisibility() == View.VISIBLE
                && view.getParent() != null) {

            if (view.getWindowVisibility()!=View.VISIBLE) {
                return false;
            }

            // 사각 영역이 있어야 보이는 것임
            Rect r = new Rect();
            if (!view.getGlobalVisibleRect(r)) {
                return false;
            }

            if (checkArea) {
                // 보이는 면적이 절반을 넘어야 함
                return (double) (r.width() * r.height()) / (view.getWidth() * view.getHeight()) > 0.5;
            }

            return true;
        }
        return false;
    }

    public static boolean isBlank(String text) {
        return text==null || text.trim().length()==0;
    }

    /**
     * Tokens are read in left, top, right, bottom order. Positions 0 and 2 are sized against
     * horizontalSize, and 1 and 3 against verticalSize. Missing tokens stay 0, tokens past the
     * fourth are ignored, and fractions are truncated. With horizontalSize 300, "10,0,10" gives
     * {30, 0, 30, 0}.
     */
    public static int[] parseInsets(Context context, int horizontalSize, int verticalSize, String insets) {
        String[] tokens = insets.split(",");
        int[] result = new int[] {0, 0, 0, 0};
        int pos = 0;
        for(String token : tokens) {
            if (pos == 0 || pos == 2) {
                result[pos] = (int)parseDimension(context, horizontalSize, token);
            }
            else {
                result[pos] = (int)parseDimension(context, verticalSize, token);
            }
            pos++;
            if (pos>=4) {
                break;
            }
        }
        return result;
    }

    /**
     * The screen size bucket must be at least LARGE, and the physical diagonal in inches must be
     * at least 6. For example, 1200x1920 pixels at 240 dpi on both axes is 5 by 8 inches, a
     * diagonal of about 9.43, so the result is true. Any error gives false.
     */
    public static boolean isTablet(Context ctx) {
        int sl = ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        if (sl < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return false;
        }

        try {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            float wf = dm.widthPixels / dm.xdpi;
            float hf = dm.heightPixels / dm.ydpi;
            // Math.sqrt == 제곱근
            double diag = Math.sqrt((wf * wf) + (hf * hf));
            return diag >= 6.0;
        }
        catch (Throwable t) {
        }
        return false;
    }

}
