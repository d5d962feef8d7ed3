/*
 * Thin wrappers over SharedPreferences for string, int and boolean values and for removal. Each
 * overload without a whichSp argument forwards to its twin with the FILE_NAME file. Every call
 * opens the named file in private mode. Writes use commit(), which saves on the calling thread
 * before returning. Getters fall back to "", 0 or false unless the caller passes a default.
 */
package com.telrivio.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    /**
     * Default preferences file for every overload that takes no whichSp.
     */
    public static final String FILE_NAME = "miaojingjie";

    public static void putSharePre(Context mContext, String field, String value) {
        putSharePre(mContext, FILE_NAME, field, value);
    }
    public static void putSharePre(Context mContext, String whichSp,String field, String value) {
        SharedPreferences sp= mContext.getSharedPreferences(whichSp, Context.MODE_PRIVATE);
        // commit() writes before returning, but the put methods do not pass back its success flag.
        sp.edit().putString(field,value).commit();
    }

    public static String getSharePreStr(Context mContext, String field) {
        return getSharePreStr(mContext, FILE_NAME, field);
    }
    public static String getSharePreStr(Context mContext, String whichSp,String field) {
        SharedPreferences sp= mContext.getSharedPreferences(whichSp, Context.MODE_PRIVATE);
        // A missing key gives an empty string, so an unset key reads the same as a stored "".
        return sp.getString(field, "");
    }

    public static void putSharePre(Context mContext, String field,int value) {
        putSharePre(mContext, FILE_NAME, field, value);
    }
    /**
     * Storing an int under a key that holds another type replaces it; reading it back with a
     * getter of a different type throws ClassCastException.
     */
    public static void putSharePre(Context mContext, String whichSp,String field,int value) {
        SharedPreferences sp= mContext.getSharedPreferences(whichSp, Context.MODE_PRIVATE);
        sp.edit().putInt(field,value).commit();
    }

    public static int getSharePreInt(Context mContext,String field) {
        return getSharePreInt(mContext, FILE_NAME, field, 0);
    }
    public static int getSharePreInt(Context mContext,String field, int defaultValue) {
        return getSharePreInt(mContext, FILE_NAME, field, defaultValue);
    }
    public static int getSharePreInt(Context mContext, String whichSp,String field,int defaultValue) {
        SharedPreferences sp= mContext.getSharedPreferences(whichSp, Context.MODE_PRIVATE);
        return sp.getInt(field, defaultValue);
    }

    public static void putSharePre(Context mContext, String field,boolean value) {
        putSharePre(mContext, FILE_NAME, field, value);
    }
    public static void putSharePre(Context mContext, String whichSp,String field,boolean value) {
        SharedPreferences sp= mContext.getSharedPreferences(whichSp, Context.MODE_PRIVATE);
        sp.edit().putBoolean(field,value).commit();
    }

    public static boolean getSharePreBoolean(Context mContext,String field) {
        return getSharePreBoolean(mContext, FILE_NAME, field, false);
    }
    public static boolean getSharePreBoolean(Context mContext,String field, boolean defaultValue) {
        return getSharePreBoolean(mContext, FILE_NAME, field, defaultValue);
    }
    public static boolean getSharePreBoolean(Context mContext, String whichSp,String field,boolean defaultValue) {
        SharedPreferences sp= mContext.getSharedPreferences(whichSp, Context.MODE_PRIVATE);
        return sp.getBoolean(field, defaultValue);
    }


    public static Boolean removeSharePre(Context mContext,String field) {
        return removeSharePre(mContext, FILE_NAME, field);
    }
    public static Boolean removeSharePre(Context mContext, String whichSp,String field) {
        SharedPreferences sp= mContext.getSharedPreferences(whichSp, Context.MODE_PRIVATE);
        // Returns commit()'s result; removing an absent key still commits.
        return sp.edit().remove(field).commit();
    }
    public static Boolean removeAll(Context mContext) {
        return removeAll(mContext, FILE_NAME);
    }
    public static Boolean removeAll(Context mContext, String whichSp) {
        SharedPreferences sp= mContext.getSharedPreferences(whichSp, Context.MODE_PRIVATE);
        // Clears every key in the named file, including keys this class did not write.
        return sp.edit().clear().commit();
    }
}
