/*
 * Turns an ad server response, held in a ValueObject, into the fields of one ad and loads the
 * layout JSON and images that ad needs. parse reads placement-wide settings from row 0 and saves
 * two of them in shared preferences under the placement id. It then picks the first candidate row
 * after row 0 that passes the install checks and copies that row's URLs, tracking lists and text.
 * After that it resolves layout JSON, from the response or from built-in templates, and fills the
 * images map before setting failed and resultCode. getError turns the resultCode left by parse
 * into an AdError, so it is meant to be called after parse.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.tnkfactory.ad.pub.banner.ViewGroupUtilsApi14;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.banner.AdImages;
import com.tnkfactory.ad.pub.banner.AdUtils;
import com.tnkfactory.ad.pub.banner.AdWebView;
import com.tnkfactory.ad.pub.banner.PrefsHelper;
import com.tnkfactory.ad.pub.banner.ValueSettings;
import com.tnkfactory.ad.pub.model.EvtTrackUrls;
import com.tnkfactory.ad.pub.model.Vdo_iconUrls;
import com.tnkfactory.ad.pub.model.Vdo_iconsVO;
import com.tnkfactory.framework.vo.ValueObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A mutable holder whose public fields are filled in place by parse; nothing here synchronizes
 * access, so one instance should be parsed and read from one thread at a time.
 */
public final class AdResponse {
    /**
     * Copied as-is from the selected candidate row; nothing in this class reads it afterwards.
     */
    public String extraData;
    public boolean autoPlay;
    public int position;
    public int adType;
    public String targetUrl;
    public float ratio;
    /**
     * Copied from the selected candidate row when a row is accepted; left null otherwise, and no
     * other method here reads it.
     */
    public String mediaUrl;
    public String redirectUrl;
    public int viewCount;
    public int rewardCount;
    /**
     * Holds "S" after a successful parse, "E2" when the response is empty or no candidate row is
     * accepted, "C1" when a required image or local URL cannot be obtained, or whatever non-"S"
     * code row 0 carried; getError maps these values.
     */
    public String resultCode;
    /**
     * Defaults to true when the selected row omits it, and is switched off when networkMode is not
     * 1 and Wi-Fi is down, or when the local URL resolves to an empty string.
     */
    public boolean resolveLocal;
    public Vdo_iconUrls vdoIconUrls;
    public String localUrl;
    /**
     * Defaults to 500 in the constructor, and parse puts 500 back whenever row 0 yields 0, so a
     * parsed response never leaves this at zero.
     */
    public long delayMillis;
    public int retryCount;
    public String appName;
    public String subtitle;
    public String description;
    public int adFormat;
    /**
     * Read as an int from row 0 and widened; for adType 4 a zero value becomes 30 before it is
     * written to preferences.
     */
    public long cacheTimeout;
    public long expireTime;
    public String videoUrl;
    public String linkUrl;
    /**
     * The constructor's 5000 is only a pre-parse value: parse overwrites it with row 0's value,
     * which is 0 when the key is absent.
     */
    public int adTimeout;
    /**
     * Built from eventJson when that string holds a valid JSON array; its length sets how many
     * per-event image keys are created.
     */
    public JSONArray eventArray;
    public String configJson;
    public String bannerJson;
    /**
     * Layout JSON from the selected row's adJson, or a built-in template picked by adFormat and
     * adType; stays null when neither applies.
     */
    public JSONObject bannerConfig;
    /**
     * Layout JSON from row 0's configJson, or a built-in template picked by adType; stays null for
     * adType values without a template.
     */
    public JSONObject configObject;
    public boolean enabled;
    public int loadCount;
    public String thumbUrl;
    public int interval;
    public String adJson;
    public String imagesJson;
    public String eventJson;
    public int priority;
    public int forceNetwork;
    /**
     * Starts from row 0 with a default of 1, is forced to 1 when forceNetwork is 1, and is raised
     * to 1 late in parse if Wi-Fi has an IP address.
     */
    public int networkMode;
    public int extraFlag;
    /**
     * Set only from the decoded icon bitmap; stays 0 when there is no icon URL.
     */
    public int imageWidth;
    public int imageHeight;
    public String mediaText;
    public String imageUrl;
    /**
     * Maps a name to the image loaded for it; the same AdImages instance may sit under several
     * keys, such as a base key plus one copy per event index.
     */
    public HashMap<String, AdImages> images;
    public AdWebView handler;
    /**
     * A raw list of strings built from the impression value, whether it arrives as a string, an
     * array or a List; null when the value is missing or of any other type.
     */
    public ArrayList impressionUrls;
    /**
     * Built the same way as impressionUrls, from the row's click value.
     */
    public ArrayList clickUrls;
    /**
     * Filled from the video icon list only when its view value is a string, array or List;
     * otherwise it keeps its previous value.
     */
    public ArrayList<String> iconViewUrls;
    public ArrayList<String> iconClickUrls;
    public EvtTrackUrls evtTrackUrls;
    public ArrayList<Vdo_iconsVO> vdoIcons;
    public String vdoSkipOffset;
    public String vdoErrorUrl;
    public String placementId;
    public String placementType;
    public String packageName;
    public String title;
    public String iconUrl;
    public ValueSettings adInfo;
    public String vastUrl;
    /**
     * Set by every path through parse; true means the ad must not be shown and resultCode says
     * why.
     */
    public boolean failed;
    public String serverUrl;

    /**
     * Sets the defaults parse relies on, notably a non-null images map so later puts never need a
     * null check.
     */
    public AdResponse() {
        this.adTimeout = 5000;
        this.imageWidth = 0;
        this.imageHeight = 0;
        this.eventArray = null;
        this.delayMillis = 500L;
        this.retryCount = 0;
        this.loadCount = 0;
        this.bannerConfig = null;
        this.configObject = null;
        this.images = new HashMap();
        this.handler = null;
        this.interval = 0;
        this.evtTrackUrls = null;
        this.vdoIcons = null;
        this.vdoSkipOffset = null;
        this.vdoErrorUrl = null;
        this.adInfo = null;
        System.currentTimeMillis();
    }

    /**
     * Expects a non-null response; context is used for preferences, package checks, drawable
     * resources, Wi-Fi state and image loading. Any return with failed false also leaves
     * resultCode at "S".
     */
    public final void parse(final Context context, final ValueObject valueObject) {
        // A response with no rows at all counts as no ad.
        if (valueObject.size() == 0) {
            this.failed = true;
            this.resultCode = "E2";
            return;
        }
        // Row 0 carries the result code; any value other than "S" ends parsing with that code
        // kept, so getError can report it, for example "E1" as an incorrect placement.
        this.resultCode = valueObject.getString(AdUtils.decode("d47d15a9ea55"));
        if (!"S".equals(this.resultCode)) {
            this.failed = true;
            return;
        }
        System.currentTimeMillis();
        this.title = valueObject.getString(AdUtils.decode("c47105a9e055"));
        this.description = valueObject.getString(AdUtils.decode("c574029dd6448367"));
        this.subtitle = valueObject.getString(AdUtils.decode("d56e13a9fc439d"));
        valueObject.getLong(0, AdUtils.decode("d56e13a9e4589d67fa6c"), 0L);
        this.placementId = valueObject.getString(AdUtils.decode("d6740095ec6e986f"));
        // Overwrites the constructor's 5000; an absent key yields 0, and that 0 is what gets
        // stored.
        this.adTimeout = valueObject.getInt(0, "ad_timeout", 0);
        final PrefsHelper timeoutPrefs = PrefsHelper.getInstance(context);
        // The timeout is written to preferences under a fixed prefix plus placementId; if
        // placementId is null, Java string concatenation makes the key end in "null".
        final SharedPreferences.Editor timeoutEditor = timeoutPrefs.prefs(timeoutPrefs.appContext).edit();
        timeoutEditor.putInt("__tnk_0008_" + this.placementId, this.adTimeout);
        timeoutEditor.apply();
        this.adType = valueObject.getInt(AdUtils.decode("d6740095ec6e8572e37a"));
        this.viewCount = valueObject.getInt(AdUtils.decode("d6740095ec6e8262e97a6d47"));
        this.rewardCount = valueObject.getInt(AdUtils.decode("c776089be8459864fd"));
        // An absent flag reads as 1, so ads are enabled unless row 0 sends another number.
        this.enabled = (valueObject.getInt(AdUtils.decode("c06d0d9afa52836ef671"), 1) == 1);
        this.priority = valueObject.getInt(AdUtils.decode("c479029dd65a9472"), 0);
        // A missing or zero delay is replaced by 500 on the next line, keeping the constructor's
        // default.
        this.delayMillis = valueObject.getLong(0, AdUtils.decode("c5740895e26e956eff7e7d"), 0L);
        if (this.delayMillis == 0L) {
            this.delayMillis = 500L;
        }
        this.cacheTimeout = valueObject.getInt(AdUtils.decode("d47d10a9e7429468"));
        this.expireTime = valueObject.getInt(AdUtils.decode("d5700e81d65f826ef0"));
        this.networkMode = valueObject.getInt(AdUtils.decode("d07c0ea9fa459079e7"), 1);
        this.extraFlag = valueObject.getInt(AdUtils.decode("d07c0ea9e444856e"), 0);
        this.forceNetwork = valueObject.getInt(AdUtils.decode("d07c0ea9fb54866ae17b"), 0);
        // forceNetwork 1 overrides whatever networkMode row 0 sent, which also skips the Wi-Fi
        // check further down.
        if (this.forceNetwork == 1) {
            this.networkMode = 1;
        }
        // Example: adType 4 with no cache timeout gets 30; because the preferences write comes
        // after this, 30 is the value stored.
        if (this.adType == 4 && this.cacheTimeout == 0L) {
            this.cacheTimeout = 30L;
        }
        this.autoPlay = (valueObject.getInt(AdUtils.decode("c47613a9ea5d9260cc7d704d"), 0) == 1);
        this.position = valueObject.getInt(AdUtils.decode("c5740895e26e8572e37a"), 0);
        this.configJson = valueObject.getString(AdUtils.decode("d6740095ec6e9d6aea707157"));
        this.bannerJson = valueObject.getString(AdUtils.decode("d6740095ec6e9078e07a7050"));
        this.interval = valueObject.getInt(AdUtils.decode("c77c0ca9e55e906f"));
        // Stored only after the adType 4 fallback above, so preferences see the final cache
        // timeout.
        final PrefsHelper cachePrefs = PrefsHelper.getInstance(context);
        final SharedPreferences.Editor cacheEditor = cachePrefs.prefs(cachePrefs.appContext).edit();
        cacheEditor.putLong("__tnk_0006_" + this.placementId, this.cacheTimeout);
        cacheEditor.apply();
        // The first row after the header that passes the install rules is the ad to show
        ValueObject selected;
        // Row 0 of the response holds the result code and placement settings; rows 1 and up are
        // candidate ads tried in order. A row is rejected when its flag reads "N" (an absent flag
        // counts as "Y") and the package it names is already installed. Otherwise
        // AdUtils.meetsInstallRules decides. The first accepted row wins. With fewer than two
        // rows, or no accepted row, selected ends as null and parse fails with "E2".
        select: {
            // Row 0 alone is only the header, so at least two rows are needed for any candidate.
            if (valueObject.size() >= 2) {
                final HashMap cache = AdUtils.cache;
                for (int index = 1; index < valueObject.size(); ++index) {
                    // Each candidate row is wrapped in its own ValueObject so the getters below
                    // read it as row 0.
                    selected = new ValueObject();
                    selected.add(valueObject.rows.get(index));
                    boolean matches;
                    // The flag read here defaults to "Y" when absent, so a row is only rejected on
                    // this path when it explicitly says "N" and the named package is installed.
                    if ("N".equals(selected.getString(0, AdUtils.decode("cf761282d6489f"), "Y")) && AdUtils.isPackageInstalled(context, selected.getString(AdUtils.decode("c76811a9f95a96")))) {
                        matches = false;
                    }
                    else {
                        // Four string fields and two int fields of the candidate, with the ints
                        // defaulting to 0, are handed to AdUtils.meetsInstallRules, which returns
                        // whether this row may be shown.
                        matches = AdUtils.meetsInstallRules(context, selected.getString(AdUtils.decode("c7681185d65f9e7f")), selected.getString(AdUtils.decode("c7681185d65e833a")), selected.getString(AdUtils.decode("c7681185d65e8339")), selected.getString(AdUtils.decode("c7681185d6509f6f")), selected.getInt(AdUtils.decode("c96a50a9ea5f85"), 0), selected.getInt(AdUtils.decode("c96a53a9ea5f85"), 0));
                    }
                    if (matches) {
                        // Leaving the labeled block here skips the null assignment, so selected
                        // keeps the accepted row.
                        break select;
                    }
                }
            }
            // Reached only when there were too few rows or the loop found no accepted row.
            selected = null;
        }
        // A null or empty selection falls through to the "E2" failure at the end of parse.
        if (selected != null && selected.size() != 0) {
            this.appName = selected.getString(AdUtils.decode("c77c17a9e055"));
            selected.getString(AdUtils.decode("c76811a9f95a96"));
            this.adFormat = selected.getInt(AdUtils.decode("c77c3e82f04194"));
            selected.getLong(0, AdUtils.decode("d0790d9fed6e826ef0"), 3600L);
            this.linkUrl = selected.getString(AdUtils.decode("c77c17a9fc439d"));
            this.redirectUrl = selected.getString(AdUtils.decode("c77c0c"));
            // A server URL is read only when a redirect URL exists; if the row lacks it, a
            // built-in default is used.
            if (this.redirectUrl != null) {
                this.serverUrl = selected.getString(0, AdUtils.decode("c77c0ca9ed5e9c6afa71"), "https://server.example");
            }
            this.iconUrl = selected.getString(AdUtils.decode("cf7506a9fc439d"));
            this.thumbUrl = selected.getString(AdUtils.decode("cf7b0e98d6448367"));
            this.videoUrl = selected.getString(AdUtils.decode("c77c3e82e0459d6e"));
            this.vastUrl = selected.getString(AdUtils.decode("c77c3e92ec4292"));
            this.mediaUrl = selected.getString(AdUtils.decode("c77c3e92ec429239"));
            this.ratio = selected.getFloat(0, AdUtils.decode("c77c3e84e8459865f4"), 0.0f);
            this.placementType = selected.getString(AdUtils.decode("c26f0fa9ea5f85"));
            this.localUrl = selected.getString(AdUtils.decode("d07c0ea9fc439d"));
            selected.getInt(AdUtils.decode("d07c0ea9fa5a987b"));
            // An absent value reads as 1, so local resolution is on by default and may be turned
            // off later by the network check.
            this.resolveLocal = (selected.getInt(AdUtils.decode("d07c0ea9ea509263f6"), 1) == 1);
            this.packageName = selected.getString(AdUtils.decode("df771482fc539454fa7b"));
            this.targetUrl = selected.getString(AdUtils.decode("c77c17a9e75c"));
            selected.getString(AdUtils.decode("c77c17a9e55e9664"));
            this.mediaText = selected.getString(AdUtils.decode("c56c00a9e550936eff"));
            this.imageUrl = selected.getString(AdUtils.decode("c77c0c97fb5aae7ee173"));
            this.extraData = selected.getString(AdUtils.decode("d6770d9fea48ae7ee173"));
            // The impression value may arrive as one string or as a collection; every form is
            // flattened into a list of strings below.
            final Object impressionValue = selected.get(AdUtils.decode("cf7511a9fd439068f840715132ea"));
            this.vdoSkipOffset = selected.getString(0, "vdo_skip_offset", null);
            this.vdoErrorUrl = selected.getString(0, "vdo_error_url", null);
            selected.getString(0, "vdo_duration", null);
            // Example: a plain string "u" gives a one-element list ["u"]; a List of two objects
            // gives two entries made with String.valueOf, so a null element becomes the text
            // "null".
            if (impressionValue instanceof String) {
                (this.impressionUrls = new ArrayList()).add(impressionValue.toString());
            }
            else if (impressionValue instanceof String[]) {
                this.impressionUrls = new ArrayList();
                for (final String url : (String[])impressionValue) {
                    this.impressionUrls.add(url);
                }
            }
            else if (impressionValue instanceof List) {
                this.impressionUrls = new ArrayList();
                for (final Object url : (List)impressionValue) {
                    this.impressionUrls.add(String.valueOf(url));
                }
            }
            else if (impressionValue instanceof Object[]) {
                this.impressionUrls = new ArrayList();
                for (final Object url : (Object[])impressionValue) {
                    this.impressionUrls.add(String.valueOf(url));
                }
            }
            else {
                // Any other type, including an absent value, leaves no impression list, so callers
                // must allow null.
                this.impressionUrls = null;
            }
            // Click URLs get the same normalization as impressions: string, String[], List or
            // Object[] become a list, anything else becomes null.
            final Object clickValue = selected.get(AdUtils.decode("c574029dd645836af0745b562cf526"));
            if (clickValue instanceof String) {
                (this.clickUrls = new ArrayList()).add(clickValue.toString());
            }
            else if (clickValue instanceof String[]) {
                this.clickUrls = new ArrayList();
                for (final String url : (String[])clickValue) {
                    this.clickUrls.add(url);
                }
            }
            else if (clickValue instanceof List) {
                this.clickUrls = new ArrayList();
                for (final Object url : (List)clickValue) {
                    this.clickUrls.add(String.valueOf(url));
                }
            }
            else if (clickValue instanceof Object[]) {
                this.clickUrls = new ArrayList();
                for (final Object url : (Object[])clickValue) {
                    this.clickUrls.add(String.valueOf(url));
                }
            }
            else {
                this.clickUrls = null;
            }
            this.adJson = selected.getString(AdUtils.decode("c77c3e9ae8489e7ee7"));
            this.imagesJson = selected.getString(AdUtils.decode("c77c3e97fa42947fe0"));
            this.eventJson = selected.getString(AdUtils.decode("c77c3e86e85694"));
            // Each map in the event tracking list is applied to EvtTrackUrls by reflection: a key
            // k calls the public method named "add" plus k with one String argument, and the name
            // match is case-sensitive.
            final ValueObject evtTrackList = (ValueObject)selected.get("evt_track_urls");
            if (evtTrackList != null) {
                this.evtTrackUrls = new EvtTrackUrls();
                try {
                    for (final Map<String, Object> map : evtTrackList) {
                        final Set<String> keys = map.keySet();
                        try {
                            // The try surrounds the whole key loop, so a key with no matching
                            // method, or a value that is not a String, throws and ends the
                            // remaining keys of that map; the next map is still processed.
                            for (final String key : keys) {
                                // The two icon tracking keys are not applied here; the icon lists
                                // read them separately further down.
                                if (!key.equals("icon_click_tracking_url")) {
                                    if (!key.equals("icon_view_tracking_url")) {
                                        final Method method = EvtTrackUrls.class.getMethod("add" + key, String.class);
                                        if (method == null) {
                                            continue;
                                        }
                                        method.invoke(this.evtTrackUrls, map.get(key));
                                    }
                                }
                            }
                        }
                        catch (Exception ignored) {
                            // an entry with an unknown key is skipped
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each row of the video icon list becomes one Vdo_iconsVO, in row order, through that
            // class's own parser.
            final ValueObject vdoIconList = (ValueObject)selected.get("vdo_icons");
            if (vdoIconList != null) {
                this.vdoIcons = new ArrayList<Vdo_iconsVO>();
                for (int i = 0; i < vdoIconList.size(); ++i) {
                    final Vdo_iconsVO iconVO = new Vdo_iconsVO();
                    iconVO.parser((HashMap)vdoIconList.getRow(i));
                    this.vdoIcons.add(iconVO);
                }
            }
            // The same icon rows are also applied to Vdo_iconUrls by the same "add" plus key
            // reflection used for event tracking, with the same per-map stop on the first failing
            // key.
            if (vdoIconList != null) {
                this.vdoIconUrls = new Vdo_iconUrls();
                try {
                    for (final Map<String, Object> map : vdoIconList) {
                        final Set<String> keys = map.keySet();
                        try {
                            for (final String key : keys) {
                                if (!key.equals("icon_click_tracking_url")) {
                                    if (!key.equals("icon_view_tracking_url")) {
                                        final Method method = Vdo_iconUrls.class.getMethod("add" + key, String.class);
                                        if (method == null) {
                                            continue;
                                        }
                                        method.invoke(this.vdoIconUrls, map.get(key));
                                    }
                                }
                            }
                        }
                        catch (Exception ignored) {
                            // an entry with an unknown key is skipped
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The icon click value is read through the same keyed get used on the selected row;
            // unlike impressions there is no else branch, so an unexpected type leaves
            // iconClickUrls unchanged.
            if (vdoIconList != null && vdoIconList.size() != 0) {
                final Object iconClickValue = vdoIconList.get("icon_click_tracking_url");
                if (iconClickValue instanceof String) {
                    (this.iconClickUrls = new ArrayList<String>()).add(iconClickValue.toString());
                }
                else if (iconClickValue instanceof String[]) {
                    this.iconClickUrls = new ArrayList<String>();
                    for (final String url : (String[])iconClickValue) {
                        this.iconClickUrls.add(url);
                    }
                }
                else if (iconClickValue instanceof List) {
                    this.iconClickUrls = new ArrayList<String>();
                    for (final Object url : (List)iconClickValue) {
                        this.iconClickUrls.add(String.valueOf(url));
                    }
                }
                else if (iconClickValue instanceof Object[]) {
                    this.iconClickUrls = new ArrayList<String>();
                    for (final Object url : (Object[])iconClickValue) {
                        this.iconClickUrls.add(String.valueOf(url));
                    }
                }
            }
            // The icon view list follows the same rules as the click list just above.
            if (vdoIconList != null && vdoIconList.size() != 0) {
                final Object iconViewValue = vdoIconList.get("icon_view_tracking_url");
                if (iconViewValue instanceof String) {
                    (this.iconViewUrls = new ArrayList<String>()).add(iconViewValue.toString());
                }
                else if (iconViewValue instanceof String[]) {
                    this.iconViewUrls = new ArrayList<String>();
                    for (final String url : (String[])iconViewValue) {
                        this.iconViewUrls.add(url);
                    }
                }
                else if (iconViewValue instanceof List) {
                    this.iconViewUrls = new ArrayList<String>();
                    for (final Object url : (List)iconViewValue) {
                        this.iconViewUrls.add(String.valueOf(url));
                    }
                }
                else if (iconViewValue instanceof Object[]) {
                    this.iconViewUrls = new ArrayList<String>();
                    for (final Object url : (Object[])iconViewValue) {
                        this.iconViewUrls.add(String.valueOf(url));
                    }
                }
            }
            // adInfo wraps the whole selected row, so any field not copied above is still
            // reachable through it.
            this.adInfo = new ValueSettings(selected);
            // A malformed event JSON is only logged; eventArray then stays null, and eventCount
            // below becomes 0, so no per-event images are added.
            if (this.eventJson != null && this.eventJson.length() > 0) {
                try {
                    this.eventArray = new JSONArray(this.eventJson);
                }
                catch (Exception e) {
                    Log.e("AD_SDK", ViewGroupUtilsApi14.a("error #a005 : ").append(e.toString()).toString());
                }
            }
            // Built-in layouts are used when the response carries none
            boolean configReady = false;
            // The labeled block ends early on any missing template or JSON error, leaving
            // configReady false so the layout image steps are skipped; icon, thumbnail and network
            // steps after it still run.
            loadLayouts: {
                try {
                    // A configJson from row 0 takes precedence; otherwise adType picks a built-in
                    // template, with types 4 and 5 sharing one and every other type other than 0
                    // and 1 having none.
                    if (this.configJson != null) {
                        this.configObject = new JSONObject(this.configJson);
                    }
                    else {
                        final String template;
                        switch (this.adType) {
                            case 0: {
                                template = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbada0809bb1c74f9b4983f66c31ac516274562b217f825453e4b8e925f11b91c41dc354553ea7835ac78c92052b9ac65d574b49f977f534a42193fb0f27258b8e63d0fca650e8308afe83f4b1a7e39a1b32e02c2b2573f75eb480bce83317ebd34771acc1758916ef8c07438d2401437580dc0dd7f43710f395b0dfa6f3e37b4e627c62152713691bdfd17d1a0f3624bb7c0da41a277fc03fab3d53796f985ec5bae223bb0e89ff8798fa124828cc4118fa632abe7649e58782476ccea82740dcb5ac1d80d2d32a53b82c030ef42fad46f960c84ce2825aadb7615a61a4ce854183da2ec379a0ddf3c314115c60014e8293b";
                                break;
                            }
                            case 1: {
                                template = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbada0809bb1c74f9b4983f66c31ac516274562b217f825453e4b8e925f11b91c41dc354553ea7835ac78cc3c5ce9bf70c872f9879c625d1c530433e6ea6a22c2e83359db7802a834a3eb3c564a6621b3fb3002c2b2573f75eb0c05c0d52063b11f5b00df081f8976e8c2202c804e1a775d35edc065587b49215314f42f3b0f98e121db255c362e89afb509d1a0f3624bb7c0905cf763ae0df4f3d00faaf586ef46fe3a23a2a081f82f8fa124828cd61f81e53faee96dd24060742894bc8c7a42c749d4d60a612abd299eda65af0abd9c2e8a58d6ce3a74e5986913e54c18e64c4872f4e43b80468a70701758d60959e611645508a3";
                                break;
                            }
                            case 4:
                            case 5: {
                                template = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbaab0e";
                                break;
                            }
                            default: {
                                template = null;
                                break;
                            }
                        }
                        final String decoded;
                        if (template != null) {
                            decoded = AdUtils.decode(template);
                        }
                        else {
                            decoded = null;
                        }
                        if (decoded == null) {
                            // No template for this adType means no layout, so the banner layout is
                            // not attempted either.
                            break loadLayouts;
                        }
                        this.configObject = new JSONObject(decoded);
                    }
                }
                catch (Exception e) {
                    // Covers malformed JSON both from the response and from a decoded template.
                    Log.e("AD_SDK", ViewGroupUtilsApi14.a("error #a002 : ").append(e.toString()).toString());
                    break loadLayouts;
                }
                try {
                    // adJson from the selected row takes precedence; otherwise adFormat picks a
                    // template, and for formats 1, 3, 4 and 6 a second choice depends on whether
                    // adType is 0 or 1.
                    if (this.adJson != null) {
                        this.bannerConfig = new JSONObject(this.adJson);
                    }
                    else {
                        final String template;
                        switch (this.adFormat) {
                            case 1: {
                                // Example: adFormat 1 with adType 2 takes the first string, while
                                // adType 0 or 1 takes the second.
                                template = this.adType != 1 && this.adType != 0
                                        ? "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c359a18564e40f71c059ec050c4b389ca68ed2f1441c168405fc1e08cf286160f5e9513db39f1c45f04274a0fa893f618e148c5c270024e454aa210369089e8c0949f4061a80721000ac6530ef25982e5ce9ba78d86ffe879c71400e431169beea2261eea37059952c56fe0aaced37571a7e39e3e73c4688f6423a72e10f05d6c67824a808701ad91c58916ea69f7727d2116b28"
                                        : "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c359a18564e40f71c059ec050c4b389ca68ed2f1441c168405fc1e08cf286160f5e9513db39f1c45f04274a0fa893f618e148c5c270024e454aa210369089e8c0949f4061a80721000ac6530ef25982e5ce9ba78d86ffe879c71430e431169beea2261eea37059952c56fe0aaced37571a7e39fde72a4688f6423a72e10f05d6c67824a808701ad91c58916ea69f7727d2116b28";
                                break;
                            }
                            case 3: {
                                template = this.adType != 1 && this.adType != 0
                                        ? "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c346a58066ee0f71c059ec050c4b389cb98ad7f34e1c478a0dbd160088307931bda6512cacd45f09a60126a6b4da7e63c108c742274562b107ec340f2653ced61b01a6504fd265534ee7637fb473d12e11a7a476d239ac87d47f051c0b4338f1a93c65b8f02e578d7c19a802afea72031a2874f6a46a19f9a9"
                                        : "dd3a158ff954d331b173655a31ec21f2c698011e1b46c7851f45f5245db5be3e33189700fcd433a3017f8145fc190d4b38e5b4c1daf2030418c712e91600cf65797cfbbf492ea2d44909a41132a6f9c22126d74bc943275362a70ae123086a4bc0c55f1ca61741ca355b57ef6b38ac6edf7b19afb9799e21a4958a71035f530824b0f2612cb8b97c1ac37858e65aeca63155512375b3f16a0888a0137531e00b558b9e3a24f3493543d202569a7cae803c79c00846790f709e9069417c5d5c1b4ead633d4afdb06dcd3a152e20c8afec1595fcb76549a5cf821ca325f20daca8c20dd7accbf74cf46c3bacb28ef72dcbf9368891d7118faf3babe762c84060676a94eada3318de77c5de0f607aa5318cc62cf908abd679dc5ac0c02674bddf6204db5314be135b64f4b460905fc73270591fcd1169e10d364d77e4322cf7a0496b7757565cefae8b2984a164353aad65a1b5999b7d4bfe4a762255455d530978d4ec4473cb68efd994d94ff88dadcf81d97878b330ef821831e0b1d74f855986c26fdef35efb013a70e05fdae865399faa296e6389e83deddb4657b3b4fdaaaa209fbbfe9be6ca745843301d2c42ebfd8db60e70687c0dcfab88da150416deb889ae6a1e953a9ec19b7346e0cd089f67b18dc3139e89ae9ed93188902d7ecc069d03676529ae9ee0f4297e59ac7f19252290211bb0743bf4cb2efe354cf3b7bb4c44a824e80bc0f854d6e72cf94f030d8966609842597077826991d816e010824da8d9a05a7daae5342e5b7bed8833932d32c53d5b85d33ccac3b33ca5d4a2e7c280ec7be03ef8c8f09632d786a6fbdf62134fcddea73b58926d0871612a1bbd03d1ce6e85082d6a7ea4e25f52506f63bb18e2255d0a3555af646a66be61a140d5347d82498856db8415b439200ac19a2e7d5e48b3305284d9b7aaeefb2b39b91df0708dbc0cc566019d362dad658d7fb868767060c520a8cf4f3cc823c625dd1024ea5acdb07d8a400daef4a9c5b51c1250e610c552e126ee9bc831d3e3513b820e3adf28c49cb363ac2bf72d4fc01295fa02c2f36a008a4aa3e5254281d6987ebc918347256afffbc9f610feb790d7a20b4223f66824214a7ac945bfa24b49a5943dfc9978432c4f5644080575c26a2a5d49e45214800cca81f7b41c544b955d7b2a9c77fceb6257c528fa04939d21c008";
                                break;
                            }
                            case 4: {
                                template = this.adType != 1 && this.adType != 0
                                        ? "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c358b8896fa3017f9654e5104b5320c9aa8191eb0d4518cf12bd4546cb6e3631aba01272e5820a5bb75a6ce1ff8d3d6dc94b8c05720024b206aa7a45355988970949f40002847e5d18b43d71ac23916517a5ef2b9e69bad1847f534d440027f7ea6a31b6e87e18db7415b249faa63c565f2b39ec9635"
                                        : "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c358b8896fa3017f9654e5104b5320c9aa8191eb0d4518cf12bd4546cb6e3631aba01272e5820a5bb75a6ce1ff8d3d6dc94b8c05720024b206aa7a45365988970949f40002847e5d18b43d71ac23916517a5ef2b9e77bac7847f534d440027f7ea6a31b6e87e18db7415b249faa63c565f2b39ec9635";
                                break;
                            }
                            case 5: {
                                // Format 5 uses one template whatever the adType.
                                template = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c35dbe856ae50f71c059ec050c4b389ca291d2ff451c478a0dbd160088307931bda6512cacd45f09a60126a6b4da7e63c108c742274562b107ec340f2653ced51b01a6504fd265534ee7637fb473d12e11a7a476d239ac87ca7f131c0b4338f1a93c65b8f02e578d7c19a802afea72031a2874f6a46a19f9a9";
                                break;
                            }
                            case 6: {
                                template = this.adType != 1 && this.adType != 0
                                        ? "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c349a39177f44f38c001b7011019679cf5c1caf9544a4fc413bd0248d1283234fbf1123fa39b1259b95a7ae1e2992c6f8e53824e680827a34ca462106d0d988f095ff4435394671016ac7e3cfa2b922e4afae133dd77ffc2c8714b1c554d3fb0e47273f9ab731e8d274bf049a1e72450572a39abe9240bc3bb13244ef0"
                                        : "dd3a158ff954d331b173655a31ec21f2c698011e1b46c7851f45f5245db5be3e33189700fcd433a3017f8145fc190d4b38e5b4c1daf2030418c712e61011de7f3935fbe7122abe861609e85a2face3942968c94b8c05720d29b206aa7a563459c0c55904a21b0cd22d0214bb3a6fbb6edf6d1ca2aa7f9e21b4c6842e5d4505082fb0f27261fea37c14c13f56fe1fb9f4351b026672fcaa2f0186f8132e7ae91e4fcecd6636e5497612c21b158976fbdc323b930d5a301d68839e284c7944640703e22f3544b3b0798b2756216bdae3a74b95f7a5605dfd97c614b62bef1fbca19e58d7bacbe045e56846f2ff8cf02d9dab368ad8961fd0eb25e0e96e9e5878373ecca1da3a05880484c51a7f6da5318c8231e71aef9c3dcd55c2966274f3972b5ca64818ad11112af4bf69c403c76a37550eea0659f91b340a6ffc2036b3ea0d7f7856584e92edcf7fdbfb710e20a770aab58f9b2d1ff35d3a2c4d134a0709058cb753648824a4cfcfd757bbdde68598e76579f864efd95e68afef8909d957d29e62c9b14df147387ee9518de86b2fdce6627b7ecfb77fb7d54818a6bfeaa6e63887edabcfa3d83c0a186c493c5ae5f690e352707d351f8aaa98da150b4596fe98b87148e67b85d4846446e0cd4c8279a3c989578f86acc89d31c6d86426b11d9110652f67ae95fba2757e01eb6508162e886f4ee03765bf9839f67106b7b6af4b54e37cb35d9fb119a5b628e258465ec5756cde034b3825cc3999c74df01ac45ce080e1483ff3eb7f2d0b20b98023897b69d62855d3c72ddd86e070e59bf4a29d8abe7bf732ed8da5ce228590b4ec922a184f8898e46d139467493f226a1bf755849c66c640686165f2ac120e422731ff4da770051a6743bf613e72ec6faf03d72c7d8a498856db8555b578670a80d9287f4f52ce691fda86a1f8f8e93773ef1fe63ad9ea0ed366019d232ba178bd62f3283131368e72fb89133c9064ca34fa0714f541c6fe228a4a57aab0e381b11d2b55ab508854a664b8f4c33ecfb6433997593797689ed6f727fb64bb160e9616d5e40291b52a188409a5ef1b538598db2eead2d1127f36bba294af40fda090c5ad044067ac7d26674a68d019e6ac005fe6da76f2df2f137206150443166290352a0b47ef1d59c51a8bccb9a6570a0ed15d206bda2ef7f56241c536f41795d07ea744956519196390346a85bf8973c8651a598390d2b111fb0c6d4953c4105a7a8f753ca8f81c4f0a3582f318e0";
                                break;
                            }
                            default: {
                                template = null;
                                break;
                            }
                        }
                        final String decoded;
                        if (template != null) {
                            decoded = AdUtils.decode(template);
                        }
                        else {
                            decoded = null;
                        }
                        if (decoded == null) {
                            break loadLayouts;
                        }
                        this.bannerConfig = new JSONObject(decoded);
                    }
                    // Reached only when both configObject and bannerConfig were built without
                    // error.
                    configReady = true;
                }
                catch (Exception e) {
                    Log.e("AD_SDK", ViewGroupUtilsApi14.a("error #a004 : ").append(e.toString()).toString());
                }
            }
            if (configReady) {
                try {
                    // Every non-empty string value in the banner JSON is loaded as an image under
                    // its own key; empty values are skipped.
                    if (this.bannerJson != null && this.bannerJson.length() > 0) {
                        final JSONObject bannerObject = new JSONObject(this.bannerJson);
                        final Iterator keys = bannerObject.keys();
                        while (keys.hasNext()) {
                            final String key = (String)keys.next();
                            final String url = bannerObject.optString(key);
                            if (url.length() > 0) {
                                this.images.put(key, new AdImages(context, url));
                            }
                        }
                    }
                }
                catch (Exception e) {
                    Log.e("AD_SDK", ViewGroupUtilsApi14.a("error #a001 : ").append(e.toString()).toString());
                }
                // Used both to copy image keys per event and to load per-event images; 0 when no
                // events were parsed.
                int eventCount = 0;
                if (this.eventArray != null) {
                    eventCount = this.eventArray.length();
                }
                try {
                    // Entries here are put after the banner images, so a key present in both JSON
                    // objects ends with the image from this one.
                    if (this.imagesJson != null && this.imagesJson.length() > 0) {
                        final JSONObject imagesObject = new JSONObject(this.imagesJson);
                        final Iterator keys = imagesObject.keys();
                        while (keys.hasNext()) {
                            final String key = (String)keys.next();
                            final String url = imagesObject.optString(key);
                            if (url.length() > 0) {
                                final AdImages adImages = new AdImages(context, url);
                                this.images.put(key, adImages);
                                // Example: key "bg" with three events is stored as "bg", "bg_0",
                                // "bg_1" and "bg_2", all pointing to one AdImages instance.
                                for (int i = 0; i < eventCount; ++i) {
                                    this.images.put(key + "_" + i, adImages);
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    Log.e("AD_SDK", ViewGroupUtilsApi14.a("error #a003 : ").append(e.toString()).toString());
                }
                // Each event object with a non-empty value under the same decoded name gets its
                // own image under that name plus "_" plus the index; this replaces any copy put
                // for the same key above.
                for (int i = 0; i < eventCount; ++i) {
                    final JSONObject event = this.eventArray.optJSONObject(i);
                    if (event != null) {
                        final String url = event.optString(AdUtils.decode("d6710c97ee54"));
                        if (url.length() > 0) {
                            this.images.put(AdUtils.decode("d6710c97ee54") + "_" + i, new AdImages(context, url));
                        }
                    }
                }
                // Close buttons without a loaded image fall back to the bundled shape
                for (final String key : (Set<String>)this.images.keySet()) {
                    // Any key containing "close" whose entry has no decoded image gets a bitmap
                    // drawn from the bundled close shape at its intrinsic size. Only values of
                    // existing keys are replaced, so iterating the key set is not disturbed.
                    if (key.contains("close")) {
                        final AdImages closeImages = (AdImages)this.images.get(key);
                        if (closeImages == null || closeImages.primaryImage == null) {
                            final Drawable drawable = context.getResources().getDrawable(R$drawable.btn_close_shape);
                            final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            final Canvas canvas = new Canvas(bitmap);
                            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            drawable.draw(canvas);
                            this.images.put(key, new AdImages(bitmap));
                        }
                    }
                }
            }
            // An icon is required whenever a URL is given: if it cannot be decoded, parse fails
            // with "C1" and returns before the thumbnail, image and network steps.
            if (this.iconUrl != null && this.iconUrl.length() > 0) {
                final AdImages iconImages = new AdImages(context, this.iconUrl);
                if (iconImages.primaryImage == null) {
                    this.failed = true;
                    this.resultCode = "C1";
                    return;
                }
                // The icon is stored under two names, sharing one AdImages instance.
                this.images.put(AdUtils.decode("c77c089be85694"), iconImages);
                this.images.put(AdUtils.decode("c77c089be8569439"), iconImages);
                if (iconImages.primaryImage != null) {
                    // The icon's bitmap size becomes the ad's reported image size.
                    this.imageWidth = iconImages.primaryImage.getWidth();
                    this.imageHeight = iconImages.primaryImage.getHeight();
                }
            }
            // Unlike the icon, a thumbnail that fails to load does not fail the parse.
            if (this.thumbUrl != null && this.thumbUrl.length() > 0) {
                final AdImages thumbImages = new AdImages(context, this.thumbUrl);
                this.images.put(AdUtils.decode("c77c0895e65f"), thumbImages);
                this.images.put(AdUtils.decode("c77c0895e65fc3"), thumbImages);
            }
            // The main image is likewise optional and stored under a single name.
            if (this.imageUrl != null && this.imageUrl.length() > 0) {
                this.images.put(AdUtils.decode("c77c0c97fb5a"), new AdImages(context, this.imageUrl));
            }
            // When the placement does not already allow any network, Wi-Fi counts as connected
            // only when it reports a non-zero IP address.
            if (this.networkMode != 1) {
                boolean wifiConnected = false;
                try {
                    // The string "wifi" is the value of Context.WIFI_SERVICE, and the application
                    // context is used for the lookup.
                    final WifiInfo connectionInfo = ((WifiManager)context.getApplicationContext().getSystemService("wifi")).getConnectionInfo();
                    if (connectionInfo != null && connectionInfo.getIpAddress() != 0) {
                        wifiConnected = true;
                    }
                }
                catch (Exception e) {
                    // A failure while querying Wi-Fi is logged and treated as not connected.
                    Log.e("AD_SDK", ViewGroupUtilsApi14.a("error #f006 : ").append(e.toString()).toString());
                }
                if (wifiConnected) {
                    this.networkMode = 1;
                }
                else {
                    // Example: networkMode 0 on mobile data keeps networkMode at 0 and turns off
                    // local resolution, so the local URL is left as received.
                    this.resolveLocal = false;
                }
            }
            // ViewGroupUtilsApi14.b is given the local URL: a null result fails the parse with
            // "C1", an empty result turns local resolution off, and any other result replaces
            // localUrl.
            if (this.resolveLocal && this.localUrl != null) {
                final String resolved = ViewGroupUtilsApi14.b(context, this.localUrl);
                if (resolved == null) {
                    this.failed = true;
                    this.resultCode = "C1";
                    return;
                }
                if (resolved.equals("")) {
                    this.resolveLocal = false;
                }
                else {
                    this.localUrl = resolved;
                }
            }
            // resultCode is still the "S" read from row 0, so getError reports no error.
            this.failed = false;
            return;
        }
        // Overrides the "S" from row 0 when no candidate row was accepted.
        this.failed = true;
        this.resultCode = "E2";
    }

    /**
     * Maps resultCode to an AdError, and any code not listed becomes FAIL_SYSTEM. Call it only
     * after parse has set resultCode, because switching on a null String throws
     * NullPointerException.
     */
    public final AdError getError() {
        switch (this.resultCode) {
            case "S": {
                return AdError.NO_ERROR;
            }
            case "C1": {
                return AdError.FAIL_NO_IMAGE;
            }
            case "E1": {
                return AdError.FAIL_INCORRECT_PLACEMENT;
            }
            case "E2": {
                return AdError.FAIL_NO_AD;
            }
            case "E3": {
                return AdError.FAIL_SCREEN_ORIENTATION;
            }
            case "E4": {
                return AdError.FAIL_TEST_DEVICE_NOT_REGISTERED;
            }
            default: {
                return AdError.FAIL_SYSTEM;
            }
        }
    }
}
