package com.solvira.mytrot_youngtak.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Text and date formatting. Server dates come as "yyyy-MM-dd HH:mm:ss".
 */
public class FormatUtil {
    private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";

    public static boolean isNullorEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** "1234567" gives "1,234,567"; text that is not a number comes back as it is. */
    public static String toPriceFormat(String s) {
        if (isNullorEmpty(s)) return "0";
        try {
            return toPriceFormat(Double.parseDouble(s.replace(",", "")));
        } catch (NumberFormatException e) {
            return s;
        }
    }

    public static String toPriceFormat(int n) {
        return new DecimalFormat("#,##0").format(n);
    }

    public static String toPriceFormat(double d) {
        return new DecimalFormat("#,##0.##").format(d);
    }

    public static String twoNumber(int n) {
        return String.format(Locale.US, "%02d", n);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getCurrentDateHms() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    private static Date parse(String dttm) {
        try {
            return new SimpleDateFormat(SERVER_DATE, Locale.US).parse(dttm);
        } catch (Exception e) {
            return null;
        }
    }

    /** A server date in the given pattern ("a" as 오전/오후); the text as it is when it is no date. */
    public static String convertDateAmPm(String dttm, String pattern) {
        Date d = parse(dttm);
        return d == null ? (dttm == null ? "" : dttm) : new SimpleDateFormat(pattern, Locale.KOREA).format(d);
    }

    /** Today's dates as "a hh:mm" only, others as "yyyy-MM-dd a hh:mm". */
    public static String convertDateAmPmRemoveToday(String dttm) {
        if (dttm != null && dttm.startsWith(getCurrentDate()))
            return convertDateAmPm(dttm, "a hh:mm");
        return convertDateAmPm(dttm, "yyyy-MM-dd a hh:mm");
    }

    /** How long ago: "방금 전", "n분 전", "n시간 전", "n일 전", else the date. */
    public static String getReplyDateFormat(String dttm) {
        Date d = parse(dttm);
        if (d == null) return dttm == null ? "" : dttm;
        long minutes = (System.currentTimeMillis() - d.getTime()) / 60000;
        if (minutes < 1) return "방금 전";
        if (minutes < 60) return minutes + "분 전";
        if (minutes < 60 * 24) return (minutes / 60) + "시간 전";
        if (minutes < 60 * 24 * 7) return (minutes / (60 * 24)) + "일 전";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
    }

    /** Plain text made ready for Html.fromHtml: markup escaped, line breaks kept. */
    public static String replaceTag(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    /** "a=1&b=2" (optionally after a "?") as a map. */
    public static HashMap<String, String> getQueryStringData(String query) {
        HashMap<String, String> map = new HashMap<>();
        if (isNullorEmpty(query)) return map;
        String q = query.substring(query.indexOf('?') + 1);
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1)));
        }
        return map;
    }
}
