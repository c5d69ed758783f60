/*
 * Gathers a one-time snapshot of the host app and device: app id, version and installer, carrier
 * and locale, screen size, advertising id, a DRM device id, emulator and root markers, and two
 * stored integers. The constructor does all of this work synchronously: package lookups, file
 * probes, telephony and DRM access. It can therefore be slow, and ApiThread builds it off the UI
 * thread under a lock on DeviceInfo.class and keeps it in the static instance field. toValueObject
 * flattens the fields into a ValueObject for an API request, adding the class path and current
 * time read at call time.
 */
package com.tnkfactory.ad.pub.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.tnkfactory.ad.pub.banner.ViewGroupUtilsApi14;

import com.tnkfactory.ad.pub.banner.AdUtils;
import com.tnkfactory.ad.pub.banner.PrefsHelper;
import com.tnkfactory.ad.pub.banner.ScreenSize;
import com.tnkfactory.ad.pub.banner.Strings;
import com.tnkfactory.framework.vo.ValueObject;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 앱에 대한 기본 정보
 *
 */
public final class DeviceInfo {
    /**
     * 싱글톤 객체
     */
    public static DeviceInfo instance;
    /**
     * Stored portrait-first: when the reported orientation is 0, the constructor swaps the
     * reported width and height before storing them.
     */
    public int screenWidth;
    public int screenHeight;
    public String appId;
    public String appVersion;
    
    /**
     * Advertising id with dashes removed and lowercased; stays null if the lookup throws, and
     * ApiThread.run then logs an error and returns without calling the API.
     */
    public String adId = null;
    /**
     * Base64 of the DRM device unique id; stays null, like drmSecurityLevel, if any DRM step
     * throws.
     */
    public String drmId = null;
    public String drmSecurityLevel = null;
    /**
     * 앱 APK 패키지ID
     */
    public String packageName;
    
    /**
     * Installer package name from PackageManager; left null if the package lookup throws first.
     */
    public String installer = null;
    public boolean adTrackingLimited = false;
    /**
     * Holds the AdUtils.isTablet result; toValueObject sends it as "Y" or "N".
     */
    public boolean trackingEnabled;
    
    public String carrierName; 
    /**
     * 모델
     */
    public String model;
    /**
     * 운영체제 정보 (안드로이드의 Build.VERSION.RELEASE : "2.2" 등)
     */
    public String osVersion;
    /**
     * SDK VERSION
     */
    public String sdkVersion;
    /**
     * 국가 (ISO 3166 (alpha-2 code))
     */
    public String countryCode;
    /**
     * Whole hours from UTC at construction time, truncated toward zero.
     */
    public int timezoneOffset;
    public String language;
    
    /**
     * Integers read from preferences; -1 when the key has never been written.
     */
    public int storedValue1, storedValue2;
    
    /**
     * One-letter code set by the first matching probe in the constructor; "N" when no probe
     * matches.
     */
    public String emulatorType;
    
    /**
     * "Y" when any root marker was found, otherwise "N".
     */
    public String rootStatus;
    /**
     * com.skt.skaf.A000Z00040 패키지가 설치되어 있으면 "O". 아니면 "".
     */
    public String sktCarrier;
    
    /**
     * this object must be initialized by ApiThread.
     * @param context
     */
    public DeviceInfo(Context context) {
        // 초기화 시간 측정
        long s = System.currentTimeMillis();
        
        // The package name is read first because the version, installer and meta-data lookups
        // below all key on it.
        this.packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        
        // for app version
        try {
            // Flag 0 asks for no extra package data; only versionName is needed here.
            PackageInfo pi = pm.getPackageInfo(this.packageName, 0);
            this.appVersion = pi.versionName;
            
            this.installer = pm.getInstallerPackageName(this.packageName);      
            
        } catch (Exception e) {
            // A failure here leaves appVersion and installer null but does not stop
            // initialization.
            Log.e("TNK_AD", "initialization failed : " + e.toString());
        }
        
        // for app id
        try {
            // Meta-data needs GET_META_DATA; without it the bundle comes back null and the
            // preference fallback is used.
            Bundle metaData = pm.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA).metaData;
            // Starts empty so a missing meta-data bundle falls straight to the preference lookup.
            String appId = "";
            if (metaData != null) {
                // 아래 메타명을 사용하는 것이 좋습니다.
                appId = metaData.getString("tnk_pub_id");
                if (AdUtils.isBlank(appId)) {
                    appId = metaData.getString("tnkad_app_id");
                }
            }
            // Second source: a value saved in the SDK's shared preferences, used only when both
            // meta-data keys are blank.
            if (AdUtils.isBlank(appId)) {
                PrefsHelper prefs = PrefsHelper.getInstance(context);
                // Dashes are stripped here as well, so the preference value is compared in the
                // same form as the meta-data value.
                appId = prefs.prefs(prefs.appContext).getString("__tnk_202301_", "").replaceAll("-", "").trim();
            }
            // Blank after both sources means the fixed test id is used and an error is logged.
            if (AdUtils.isBlank(appId)) {
                this.appId = "YOUR_TEST_APP_ID";
                Log.e("TNK_AD", "no meta-data : Test ID will be used.");
            } else {
                // Example: a meta-data value "12-34 " becomes "1234".
                this.appId = appId.replaceAll("-", "").trim();  // removes minus
            }
        } catch (Exception e) {
            // Any exception during lookup, such as the package not being found, also falls back to
            // the test id.
            this.appId = "YOUR_TEST_APP_ID";
            Log.e("TNK_AD", "no meta-data : Test ID will be used.");
        }
        
        this.model = Build.MODEL;
        this.osVersion = android.os.Build.VERSION.RELEASE;
        this.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        
        String carrierName = "";
        String countryCode = "";
        try {
            // getSystemService can return null, for example on devices without telephony, so the
            // null check keeps the fields at "".
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                countryCode = tm.getNetworkCountryIso();
                if (countryCode == null || countryCode.trim().length() == 0) { countryCode = ""; }

                // The SIM operator name is preferred; the network operator name is used only when
                // that is null or whitespace.
                carrierName = tm.getSimOperatorName();
                if (carrierName == null || carrierName.trim().length() == 0) 
                    carrierName = tm.getNetworkOperatorName();
                if (carrierName == null || carrierName.trim().length() == 0)
                    carrierName = "";
            }
        } catch (Exception e) {
            // On an exception, values already read before it are kept and the rest stay "".
            Log.e("TNK_AD", "error #f005 : " + e.toString());
        }
        this.carrierName = carrierName;
        // Example: a network ISO "kr" is stored as "KR".
        this.countryCode = countryCode.toUpperCase();    // 국가코드 대문자 처리
        
        this.language = Locale.getDefault().getLanguage();
        // getOffset returns milliseconds including daylight saving; dividing by 3600000 truncates,
        // so +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
        this.timezoneOffset = (int)(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000L);
        
        // Whatever isTablet returns is stored as-is in this flag.
        this.trackingEnabled = AdUtils.isTablet(context);
        
        
        // screen size
        ScreenSize size = AdUtils.getScreenSize(context); 
        // Example: a size of 1920 x 1080 with orientation 0 is stored as width 1080, height 1920;
        // any other orientation keeps the values unchanged.
        this.screenWidth = (size.orientation == 0) ? size.height : size.width;
        this.screenHeight = (size.orientation == 0) ? size.width : size.height;
        

        // Whether this package is installed is reported as "O" or an empty string.
        boolean sktFlag = AdUtils.isPackageInstalled(context, "com.skt.skaf.A000Z00040");
        if (sktFlag) {
            this.sktCarrier = "O";
        } else {
            this.sktCarrier = "";
        }
        
        // emulator type determination
        String emuKrnl = System.getProperty("os.version");
        String emuArch = System.getProperty("os.arch");
        String emuFP = android.os.Build.FINGERPRINT;
        String emuInfo = android.os.Build.MODEL;
        String classPath = System.getProperty("java.class.path");

        // Probes run in a fixed order and the first hit sets the code, so a device matching
        // several markers gets the earliest letter; for example, a model containing "app runtime"
        // yields "C" before any package is checked.
        if (emuInfo.toLowerCase().contains("app runtime")) {
            this.emulatorType = "C";
        } else if (emuKrnl != null && emuKrnl.contains("bst+")) {
            this.emulatorType = "B";
        } else if (emuFP != null && emuFP.contains("generic")) {  
            this.emulatorType = "E";  
        } else if (AdUtils.isPackageInstalled(context, "com.androVM.vmconfig")) {
            this.emulatorType = "G"; 
        } else if (AdUtils.isPackageInstalled(context, "com.bluestacks.setup") || // BlueStacks
            AdUtils.isPackageInstalled(context, "com.bluestacks.bstfolder") || // BlueStacks
            AdUtils.isPackageInstalled(context, "com.bluestacks.BstCommandProcessor") || // BlueStacks
            (emuArch.contains("x86") && AdUtils.isPackageInstalled(context, "com.uncube.account")) ||
            (emuArch.contains("x86") && AdUtils.isPackageInstalled(context, "com.svox.pico")) ||
            (new File("/system/app/BstCommandProcessor.apk").exists() && new File("/system/app/BstCommandProcessor.apk").isFile()) ||
            (new File("/system/app/BstFolder.apk").exists() && new File("/system/app/BstFolder.apk").isFile()) ||
            (new File("/system/priv-app/BstCommandProcessor.apk").exists() && new File("/system/priv-app/BstCommandProcessor.apk").isFile()) ||
            (new File("/system/priv-app/BstFolder.apk").exists() && new File("/system/priv-app/BstFolder.apk").isFile())) {
            // Several distinct markers map to the same letter here, and "B" is also set earlier
            // from the kernel version.
            this.emulatorType = "B";
        } else if (AdUtils.isPackageInstalled(context, "org.greatfruit.andy") || // Andy
                AdUtils.isPackageInstalled(context, "org.greatfruit.andy.ime") || // Andy
                AdUtils.isPackageInstalled(context, "org.greatfruit.andy.appmonitor") || // Andy
                (new File("/system/app/ime.apk").exists() && new File("/system/app/ime.apk").isFile()) ||
                (new File("/system/app/appmonitor.apk").exists() && new File("/system/app/appmonitor.apk").isFile()) ||
                (new File("/system/app/1clicksync.apk").exists() && new File("/system/app/1clicksync.apk").isFile())) {
            this.emulatorType = "A";
        } else if (AdUtils.isPackageInstalled(context, "com.bignox.app.noxservice") || // Nox
                (new File("/system/app/NoxService.apk").exists() && new File("/system/app/NoxService.apk").isFile())) {      // Nox
            this.emulatorType = "O";
        } else if (emuArch.equals("i686") && emuFP != null && emuFP.contains("dream2ltexx")) {
                this.emulatorType = "O";
        } else if (AdUtils.isPackageInstalled(context, "com.google.android.launcher.layouts.genymotion") || // GenyMotion
                    AdUtils.isPackageInstalled(context, "com.genymotion.systempatcher") || // GenyMotion
                    AdUtils.isPackageInstalled(context, "com.genymotion.tasklocker") || // GenyMotion
                    AdUtils.isPackageInstalled(context, "com.genymotion.genyd") || // GenyMotion
                AdUtils.isPackageInstalled(context, "com.genymotion.superuser") || // GenyMotion
                    (new File("fstab.vbox86").exists() && new File("fstab.vbox86").isFile()) ||
                emuKrnl != null && emuKrnl.contains("genymotion")) { // GenyMotion
            // "E" is shared with the earlier generic-fingerprint check, so the two cases are not
            // told apart.
            this.emulatorType = "E";
        } else if (AdUtils.isPackageInstalled(context, "com.microvirt.installer") || // Microvirt
                AdUtils.isPackageInstalled(context, "com.microvirt.guide") || // Microvirt
                AdUtils.isPackageInstalled(context, "com.microvirt.tools") || // Microvirt
                AdUtils.isPackageInstalled(context, "com.microvirt.memuime") || // Microvirt
                AdUtils.isPackageInstalled(context, "com.microvirt.launcher2") || // Microvirt
                AdUtils.isPackageInstalled(context, "com.microvirt.download")) { // Microvirt
            this.emulatorType = "M";
        } else if (AdUtils.isPackageInstalled(context, "com.pk.peak.launcher3")) {
            this.emulatorType = "P";
        } else if ((new File(Strings.get("897c0082e81e956ae77e2b473bb727bf88cc4d182a41da861953f9660feab53d3106ce5ebf9062ed41389002f71c07465acea090d6f2634c53c211fa510ecb78"))).exists() ||
                    (classPath != null && classPath.toLowerCase().contains("xposed"))) {
            // "X" is set either by a file probe or by the class path containing "xposed", matched
            // case-insensitively.
            this.emulatorType = "X";
        } else if (AdUtils.isPackageInstalled(context, Strings.get("c5770cd8ff58876ef8316d4e3bf036b88bd4041c3655da86")) ||
                AdUtils.isPackageInstalled(context, Strings.get("c5770cd8ff58876ef8316d4e3bf036b88bd4041c36")) ||
                AdUtils.isPackageInstalled(context, Strings.get("c5770cd8e4509a6efa71624c70f038b583d90b182a42cd9b")) ||
                AdUtils.isPackageInstalled(context, Strings.get("c5770cd8e4509a6efa71624c70f038b583df0710304ada990258")) ||
                AdUtils.isPackageInstalled(context, Strings.get("c5770cd8e4509662f0316d4e3bf036b88bd4041c36")) ||
                AdUtils.isPackageInstalled(context, Strings.get("c5770cd8df659468fb716b7713b71c9daff32011254bcf8c02")) ||
                AdUtils.isPackageInstalled(context, Strings.get("c5770cd8df659468fb716b7713b71c9daff32011254bcf8c0267a571")) ||
                AdUtils.isPackageInstalled(context, Strings.get("c7760693e55e986fbd6961443fb73cbd8fd3"))) {
            // "I" is set when any of the listed encoded package names is installed.
            this.emulatorType = "I";
        } else {
            // Last probe: if the system class loader can load the named class, the code is "X";
            // ClassNotFoundException falls through to the x86 check.
            try {
                ClassLoader.getSystemClassLoader().loadClass(Strings.get("c27d4f84e6538725f271605131f031fe92ca0c0a214186b10058a47b1bc7b431314fc2"));
                this.emulatorType = "X";
            } catch (ClassNotFoundException e) {
                // "Y" only when the architecture is i686 or x86 and that file-manager package is
                // present; everything else ends at "N".
                if ((emuArch.equals("i686") || emuArch.equals("x86")) && AdUtils.isPackageInstalled(context, "com.cyanogenmod.filemanager")) {
                    this.emulatorType = "Y";    // True
                } else {
                    this.emulatorType = "N";    // False
                }
            }
        }


        // Each later probe runs only while rFlag is false, so checking stops at the first hit;
        // since any hit gives "Y", the order only affects how much work is done.
        boolean rFlag = false;
        // Build.TAGS containing "test-keys" marks a build signed with test keys.
        if (!rFlag && (android.os.Build.TAGS != null && android.os.Build.TAGS.contains("test-keys"))) {
            rFlag = true;
        }
        if (!rFlag) {
            File file = new File("/system/bin/su");
            if (file.exists() && file.isFile()) {
                rFlag = true;
            }
        }
        if (!rFlag) {
            File file = new File("/system/xbin/su");
            if (file.exists() && file.isFile()) {
                rFlag = true;
            }
        }
        if (!rFlag) {
            File file = new File("/sbin/su");
            if (file.exists() && file.isFile()) {
                rFlag = true;
            }
        }
        if (!rFlag) {
            File file = new File("/system/su");
            if (file.exists() && file.isFile()) {
                rFlag = true;
            }
        }
        if (!rFlag) {
            File file = new File("/system/bin/.ext/.su");
            if (file.exists() && file.isFile()) {
                rFlag = true;
            }
        }
        if (!rFlag) {
            File file = new File("/system/usr/we-need-root/su-backup");
            if (file.exists() && file.isFile()) {
                rFlag = true;
            }
        }
        if (!rFlag) {
            File file = new File("/system/xbin/mu");
            if (file.exists() && file.isFile()) {
                rFlag = true;
            }
        }
        if (!rFlag) {
            File file = new File("/system/app/SuperUser.apk");
            if (file.exists() && file.isFile()) {
                rFlag = true;
            }
        }
        if (!rFlag) {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists() && file.isFile()) {
                rFlag = true;
            }
        }
        if (!rFlag) {
            // Unlike the other paths, this one has no leading slash and requires a regular file.
            File file = new File("data/data/com.noshufou.android.su");
            if (file.exists() && file.isFile()) {
                rFlag = true;
            }
        }
        if (!rFlag) {
            // Package checks run last, only if no file or tag marker matched.
            if (   AdUtils.isPackageInstalled(context, "com.noshufou.android.su")
                    || AdUtils.isPackageInstalled(context, "com.speedsoftware.rootexplorer")
                    || AdUtils.isPackageInstalled(context, "com.tegrak.lagfix")
                    || AdUtils.isPackageInstalled(context, "com.devadvance.rootcloakplus")
                    || AdUtils.isPackageInstalled(context, "com.devadvance.rootcloak")
                    || AdUtils.isPackageInstalled(context, "eu.chainfire.supersu")
                    || AdUtils.isPackageInstalled(context, "com.thirdparty.superuser")
                    || AdUtils.isPackageInstalled(context, "com.koushikdutta.superuser")
                    || AdUtils.isPackageInstalled(context, "com.zachspong.temprootremovejb")
                    || AdUtils.isPackageInstalled(context, "com.ramdroid.appquarantine")
                    || AdUtils.isPackageInstalled(context, "com.cyanogenmod.filemanager")) {
                rFlag = true;
            }
        }
        // Collapsed to a "Y"/"N" string so toValueObject can send it directly.
        this.rootStatus = rFlag ? "Y" : "N";



        if (this.adId == null) {
            try {
                // The id and the limited flag come from the same lookup; an exception leaves adId
                // null and adTrackingLimited false.
                AdIdInfo info = ViewGroupUtilsApi14.a(context);
                // Example: "AB-CD-12" becomes "abcd12"; a null id is stored as "" rather than
                // null, so ApiThread still proceeds.
                this.adId = info.id != null ? info.id.replaceAll("-", "").toLowerCase() : "";
                this.adTrackingLimited = info.limited;
            } catch (Exception e) {
                // The package name is included in the log so the failing app can be identified.
                Log.e("TNK_AD", "error #f002 : " + context.getPackageName() + ": " + e.getMessage());
            }
        }

        // The API level is read up front because the finally block picks the DRM cleanup call by
        // it.
        int sdkNo = Build.VERSION.SDK_INT;

        // Throwable is caught, not just Exception, so errors from an unsupported scheme or a
        // missing class on old API levels cannot abort construction.
        try {
            // Widevine DRM scheme
            UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);

            // Creating the MediaDrm object can itself throw, in which case no cleanup is needed
            // and both DRM fields stay null.
            MediaDrm mediaDrm = new MediaDrm(uuid);
            try {

            // NO_WRAP keeps the Base64 text on one line, so the id can be sent as a single value.
            byte[] vId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            String sId = Base64.encodeToString(vId,  Base64.NO_WRAP).trim();
            this.drmId = sId;

            String sLevel = mediaDrm.getPropertyString("securityLevel");
            this.drmSecurityLevel = sLevel;

            } finally {
                // The finally block runs even if a property read throws, so the MediaDrm object is
                // always freed once created.
                if (sdkNo >= 28) {
                    // close() is used from API 28 up; release() is used on older versions.
                    mediaDrm.close();
                } else {
                    mediaDrm.release();
                }
            }
        } catch (Throwable e) {
            String message = "error #f003 : " + e.toString();
        }


        // Both integers are read from the same preference store used for the app id fallback.
        PrefsHelper helper = PrefsHelper.getInstance(context);
        // A key that was never written returns -1 rather than throwing.
        this.storedValue1 = helper.prefs(helper.appContext).getInt("__tnk_0001_", -1);
        this.storedValue2 = helper.prefs(helper.appContext).getInt("__tnk_0002_", -1);
        
        long e = System.currentTimeMillis();

        String initMessage = "## TNK SDK v7.21.7 initialized in " + (e-s) + " msec.";
    }
    
    
    
    
    /**
     * Builds a new ValueObject on each call, so each request gets a fresh copy of the current
     * field values.
     */
    public final ValueObject toValueObject() {
        ValueObject vo = new ValueObject();
        // String and object values go through set(0, key, value); the integer fields further down
        // use the two-argument set.
        vo.set(0, Strings.get("cf761282d65c9a7f"), installer);
        vo.set(0, Strings.get("c76811a9f95a96"), packageName);
        vo.set(0, Strings.get("d6703e9ae85f96"), language);
        // A constant "A" is always sent in this slot, independent of the device.
        vo.set(0, Strings.get("d6703e99fa"), "A");
        vo.set(0, Strings.get("d6703e99fa47"), osVersion);
        vo.set(0, Strings.get("c96b17a9ea55"), sdkVersion);
        vo.set(0, Strings.get("d6703e98fd5f"), countryCode);
        vo.set(0, Strings.get("d6703e9bed5d"), model);

        // Ints are passed unboxed through the two-argument set, unlike the boxed Boolean and Long
        // values.
        vo.set(Strings.get("d6703e82f3"), timezoneOffset);
        vo.set(0, Strings.get("d6703e82ec5d9264"), carrierName);
        vo.set(Strings.get("c5771186e8"), storedValue1);
        vo.set(Strings.get("c17c1184"), storedValue2);

        // Boxed explicitly so it goes through the object form of set.
        vo.set(0, Strings.get("c27615"), Boolean.valueOf(adTrackingLimited));

        vo.set(0, Strings.get("d16e3e9aff5d"), drmSecurityLevel);
        // The boolean is turned into "Y" or "N" here, the same form rootStatus already uses.
        vo.set(0, Strings.get("d27a0d82d6489f"), this.trackingEnabled ? "Y" : "N");
        vo.set(0, Strings.get("d4770e82d6489f"), rootStatus);
        vo.set(0, Strings.get("d0753e8fe7"), emulatorType);
        // The class path is read again at call time instead of reusing the value the constructor
        // probed.
        vo.set(0, Strings.get("cc7b11"), System.getProperty("java.class.path"));
        // Each call stamps the current time, so two requests built from the same DeviceInfo carry
        // different times.
        vo.set(0, Strings.get("c27d17a9ed45"), Long.valueOf(System.currentTimeMillis()));

        // These are the portrait-first values computed in the constructor.
        vo.set(Strings.get("c27d17a9fe"), screenWidth);
        vo.set(Strings.get("c27d17a9e1"), screenHeight);
        vo.set(0, Strings.get("c36015a9e45a85"), sktCarrier);

        return vo;
    }

}
