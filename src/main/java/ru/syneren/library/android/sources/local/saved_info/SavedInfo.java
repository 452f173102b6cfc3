/*
 * Static key-value store over the default SharedPreferences, keyed by the names of enum constants
 * that implement FieldName. load or init must run first to set prefs: get and put then do nothing
 * on a null prefs, but contains, remove and clear throw. Every value is stored as its toString
 * text. A postfixed field lives under "NAME_postfix", and each write of non-null data through a
 * postfix overload also records the postfix in a JSON array under "NAME__POSTFIXES", which getAll
 * and getPostfixes read.
 */
package ru.syneren.library.android.sources.local.saved_info;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SavedInfo {

    private static final String TAG = "SavedInfo";
    /**
     * Shared by every call; volatile so a reload is seen by all threads.
     */
    public static volatile SharedPreferences prefs;

    /**
     * && binds tighter than ||, so data is wiped when there is no stored version, or when it does
     * not start with '2' and differs from currentAppVersion: stored "1.5" with current "2.0"
     * wipes, while stored "2.1" with "2.2" keeps everything and VERSION stays "2.1". The wipe
     * empties prefs and the files folder, which itself is kept. Returns true only when no version
     * was stored.
     */
    public static synchronized boolean init(String currentAppVersion, Context context) {
        load(context);
        String appVersion = get(AFieldName.VERSION);

        boolean shouldInstallIt = appVersion == null;
        if (appVersion == null || (appVersion.isEmpty() || appVersion.charAt(0) != '2') && !appVersion.equals(currentAppVersion)) {
            clear();
            FileUtils.deleteDirectory(context.getFilesDir(), false);
            put(AFieldName.VERSION, currentAppVersion);
        }
        return shouldInstallIt;
    }


    public static void load(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized void reload(Context context) {
        load(context);
    }

    /**
     * Marker type; every implementation must be an enum, because all methods cast it to Enum.
     */
    public interface FieldName {
    }

    public interface PutTask {
        Object get();
    }

    /**
     * позволяет выполнить PutTask и записать результат только в том случае, если поле пустое
     */
    public static void runIfNull(FieldName fn, PutTask pt) {
        // pt.get() runs only when the key is absent, and a null result writes nothing.
        if (!contains(fn))
            putIfNull(((Enum) fn).name(), pt.get());
    }

    /**
     * позволяет выполнить PutTask и записать результат только в том случае, если поле подстановки fn + "_" postfix пустое
     */
    public static void runIfNull(FieldName fn, Object postfix, PutTask pt) {
        if (!contains(fn, postfix))
            putIfNull(fn, postfix, pt.get());
    }

    public static void putIfNull(FieldName fn, Object data) {
        putIfNull(((Enum) fn).name(), data);
    }

    public static void putIfNull(FieldName fn, Object postfix, Object data) {
        // The postfix is recorded before the existence check; the list skips duplicates, so
        // repeats add nothing.
        if (data != null)
            addPostfix(fn, postfix);
        // Key form: PRICE with postfix 7 gives "PRICE_7".
        String postfix_field = ((Enum) fn).name() + "_" + postfix;
        putIfNull(postfix_field, data);
    }

    private static void putIfNull(String key, Object data) {
        if (!contains(key)) {
            put(key, data);
        }
    }

    public static void put(FieldName fn, Object data) {
        put(((Enum) fn).name(), data);
    }

    public static void put(FieldName fn, Object postfix, Object data) {
        if (data != null)
            addPostfix(fn, postfix);
        String postfix_field = ((Enum) fn).name() + "_" + postfix;
        put(postfix_field, data);
    }

    /**
     * Null data is ignored, so a key is never cleared through put. apply updates memory at once
     * and writes to disk in the background.
     */
    private synchronized static void put(String key, Object data) {
        if (prefs != null && data != null) {
            String value = data.toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static String get(FieldName fn) {
        return get(((Enum) fn).name());
    }

    public static String get(FieldName fn, Object postfix) {
        String postfix_field = ((Enum) fn).name() + "_" + postfix;
        return get(postfix_field);
    }

    private static String get(String key) {
        return prefs != null ? prefs.getString(key, null) : null;
    }

    /**
     * возвращает JSONArray строку со всеми значениями комбинации
     */
    public static String getAll(FieldName fn) {
        // Values come in the order the postfixes were recorded; remove and removeAll do not shrink
        // the postfix list, so removed keys still appear there.
        JSONArray result = new JSONArray();
        List<String> postfixes = getPostfixes(fn);
        for (int i = 0; i < postfixes.size(); i++) {
            result.put(get(fn, postfixes.get(i)));
        }
        return result.toString();
    }

    /**
     * добавляем постфикс в поле
     */
    private synchronized static void addPostfix(FieldName fn, Object postfix) {
        // The list is read, extended and rewritten under the class lock, and put(String) takes the
        // same lock, re-entrantly.
        List<String> current_postfixes = getPostfixes(fn);
        if (!current_postfixes.contains(String.valueOf(postfix))) {
            current_postfixes.add(String.valueOf(postfix));
        }
        // Stored as JSON text, e.g. ["7","9"].
        put(fn + "__POSTFIXES", new JSONArray(current_postfixes));
    }

    /**
     * возвращает список постфиксов поля
     */
    public synchronized static List<String> getPostfixes(FieldName fn) {
        List<String> postfixes = new ArrayList<String>();
        try {
            String current_postfixes = get(fn + "__POSTFIXES");
            if (current_postfixes != null) {
                JSONArray in_postfixes = new JSONArray(current_postfixes);
                for (int i = 0; i < in_postfixes.length(); i++)
                    postfixes.add(in_postfixes.getString(i));
            }
        } catch (Throwable t) {
            // A corrupt list is logged and the entries read so far are returned.
            Log.e(TAG, Log.getStackTraceString(t));
        }
        return postfixes;
    }


    public static boolean getBoolean(FieldName fn) {
        return getBoolean(((Enum) fn).name());
    }

    public static boolean getBoolean(FieldName fn, Object postfix) {
        String postfix_field = ((Enum) fn).name() + "_" + postfix;
        return getBoolean(postfix_field);
    }

    private static boolean getBoolean(String key) {
        String value = get(key);
        try {
            // true only for "true" in any case; null or other text gives false without throwing.
            return Boolean.parseBoolean(value);
        } catch (Throwable t) {
            Log.e(TAG, Log.getStackTraceString(t));
        }
        return false;
    }

    public static boolean contains(FieldName fn, Object postfix) {
        String postfix_field = ((Enum) fn).name() + "_" + postfix;
        return contains(postfix_field);
    }

    public static boolean contains(FieldName fn) {
        return contains(((Enum) fn).name());
    }

    private static boolean contains(String key) {
        return prefs.contains(key);
    }

    public static void removeAll(FieldName fn) {
        List<String> postfixes = getPostfixes(fn);
        for (String postfix : postfixes)
            remove(fn, postfix);
    }


    public static void remove(FieldName fn, Object postfix) {
        remove(((Enum) fn).name() + "_" + postfix);
    }

    public static void remove(FieldName fn) {
        remove(((Enum) fn).name());
    }

    private static void remove(String key) {
        if (prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public static void clear() {
        Map<String, ?> items = prefs.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key: items.keySet()) {
            // Every key from getAll is removed in one editor, committed by one apply.
            if (prefs.contains(key))
                editor.remove(key);
        }
        editor.apply();
    }


    /**
     * Returns defaultValue when the field is missing or not a plain integer: "12" gives 12, "1.5"
     * gives the default.
     */
    public static int getInt(FieldName field, int defaultValue) {
        String value = get(field);
        if (value == null) return defaultValue;

        try {
            return Integer.parseInt(value);
        } catch (Throwable ignored) {}
        return defaultValue;
    }

    public static int getInt(FieldName field, Object postfix, int defaultValue) {
        String value = get(field, postfix);
        if (value == null) return defaultValue;

        try {
            return Integer.parseInt(value);
        } catch (Throwable ignored) {}
        return defaultValue;
    }
}
