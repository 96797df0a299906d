/*
 * Every accessor goes through sp(), so all values live in one private preferences file. Writes use
 * apply(): the new value is in memory at once and reaches disk in the background. Reads return
 * fixed defaults when a key was never saved. Values kept per book add the bid to the key, so each
 * book has its own entry.
 */
package com.dormerel.examinationjapanese.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All stored user and app values, in one preferences file, so a value saved here under one name
 * (for example the bid from SaveBid, or the lesson id and prices) is read back under any other.
 */
public class SharedPreferencesUtils {

    /**
     * Renaming this file would make every previously stored value unreachable.
     */
    private static final String FILE = "examination_japanese";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // The apply() result is not reported, so a failed disk write goes unnoticed by the caller.
        sp(context).edit().putString(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /** "0" when nobody is signed in. */
    public static String getUid(Context context) {
        // Defaults to "0" until a uid is saved.
        return sp(context).getString("uid", "0");
    }

    public static void setUid(Context context, String uid) {
        putString(context, "uid", uid);
    }

    /** "0" when no cookie is stored, which means no Cookie header is sent. */
    public static String getCookies(Context context) {
        return sp(context).getString("cookies", "0");
    }

    /** Book id of the active plan, null until one is saved. */
    public static String getSBid(Context context) {
        // The key "bid" is shared with SaveBid, so the two always refer to the same value.
        return sp(context).getString("bid", null);
    }

    public static void SaveBid(Context context, String bid) {
        putString(context, "bid", bid);
    }

    /** Word-list version last imported for the book bid, null if none. */
    public static String getVersion(Context context, String bid) {
        // The key is built per book, e.g. bid "12" gives "version_12"; a null bid gives
        // "version_null".
        return sp(context).getString("version_" + bid, null);
    }

    public static void saveVersion(Context context, String version, String bid) {
        putString(context, "version_" + bid, version);
    }

    /** Whether the downloaded words were already written to the database. */
    public static boolean updateDataBase(Context context) {
        // This class only ever writes true to this flag, so once saved it stays set.
        return sp(context).getBoolean("updateDataBase", false);
    }

    public static void saveUpdateDataBase(Context context) {
        putBoolean(context, "updateDataBase", true);
    }

    public static void setWordsResult(Context context, boolean result) {
        putBoolean(context, "wordsResult", result);
    }

    public static boolean getIsCompleteWords(Context context, String bid) {
        // Per-book flag with the same "_" + bid key scheme; it is false for a book never marked.
        return sp(context).getBoolean("isCompleteWords_" + bid, false);
    }

    public static void setIsCompleteWords(Context context, boolean complete, String bid) {
        putBoolean(context, "isCompleteWords_" + bid, complete);
    }

    public static void setVideo(Context context, int video) {
        putInt(context, "video", video);
    }

    public static int getLid(Context context) {
        // Defaults to 0 when no lesson id has been saved.
        return sp(context).getInt("lid", 0);
    }

    public static void saveLid(Context context, int lid) {
        putInt(context, "lid", lid);
    }

    /**
     * Prices are stored as ints and default to 0 when unsaved.
     */
    public static int getCourseOPrice(Context context) {
        return sp(context).getInt("courseOPrice", 0);
    }

    public static void saveCourseOPrice(Context context, int price) {
        putInt(context, "courseOPrice", price);
    }

    public static int getCourseDPrice(Context context) {
        return sp(context).getInt("courseDPrice", 0);
    }

    public static void saveCourseDPrice(Context context, int price) {
        putInt(context, "courseDPrice", price);
    }

    public static String getCourseName(Context context) {
        // String values below default to "" rather than null, so callers can use them without a
        // null check.
        return sp(context).getString("courseName", "");
    }

    public static void saveCourseName(Context context, String name) {
        putString(context, "courseName", name);
    }

    public static String getOid(Context context) {
        return sp(context).getString("oid", "");
    }

    public static void saveOid(Context context, String oid) {
        putString(context, "oid", oid);
    }

    public static String getContactMobile(Context context) {
        return sp(context).getString("contactMobile", "");
    }

    public static void setContactMobile(Context context, String mobile) {
        putString(context, "contactMobile", mobile);
    }

    public static String getContactQQ(Context context) {
        return sp(context).getString("contactQQ", "");
    }

    public static void setContactQQ(Context context, String qq) {
        putString(context, "contactQQ", qq);
    }

    public static String getContactWx(Context context) {
        return sp(context).getString("contactWx", "");
    }

    public static void setContactWx(Context context, String wx) {
        putString(context, "contactWx", wx);
    }
}
