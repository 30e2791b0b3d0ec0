/*
 * Stores the app's settings and flags in one private SharedPreferences file, each under its own
 * key. Every getter opens that file and returns a fixed default when the key was never written.
 * Every setter opens an editor, writes one value and calls commit, which writes synchronously
 * before returning. Nothing is cached, so the next getter call sees what a setter wrote.
 * AppCatalog keeps its promo rotation time and index here, and WearMessageListenerService reads
 * the icon and size settings and sets the start flag.
 */
package com.torneto.snailinphone;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    /**
     * Name of the file every method here shares; renaming it, or any key below, leaves values
     * saved under the old name unread, and the getters fall back to their defaults.
     */
    private static final String STORAGE_KEY_NAME = "snailinphone.shared.name";

    //Shared Preferences Keys
    private static final String DELAY_KEY = "snailinphone.delay";
    private static final String IS_TRANSPARENT_ICON = "snailinphone.transparent.icon";
    private static final String IS_PRESSED_START = "snailinphone.pressed_start";
    private static final String TIP_COUNTER_KEY = "snailinphone.tip.counter";
    private static final String DELAY_CUSTOM_KEY = "snailinphone.delay.custom";
    private static final String RATED_KEY = "snailinphone.rated";
    private static final String RATED_TIME_KEY = "snailinphone.rated.time";
    private static final String FIRST_TIME_APP_RUN_KEY = "snailinphone.firstTimeAppRun";
    private static final String RUNS_AT_LEAST_ONCE_KEY = "snailinphone.runs.at.least.once";
    private static final String SNAIL_SIZE_KEY = "snailinphone.snailsize";
    private static final String OTHER_GAMES_ROTATION_TIME = "snailinphone.othergamesrotationtime";
    private static final String OTHER_GAMES_ROTATION_INDEX = "snailinphone.othergamesrotationindex";

    /**
     * Returns 0 when no delay was stored.
     */
    public static final int getDelay(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(DELAY_KEY, 0);
    }

    public static final void setDelay(final Context context, final int delay) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DELAY_KEY, delay);
        // commit finishes the write before returning; its boolean result is not checked by any
        // setter here.
        editor.commit();
    }

    /**
     * Stored under its own key, separate from the value getDelay reads; getCustomDelay returns 15
     * until this is called.
     */
    public static final void setCustomDelay(final Context context, final int delay) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DELAY_CUSTOM_KEY, delay);
        editor.commit();
    }

    /**
     * Milliseconds since the epoch as saved by setRatedTime, or 0 when it was never saved.
     */
    public static final long getRatedTime(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(RATED_TIME_KEY, 0l);
    }

    public static final int getSnailSize(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(SNAIL_SIZE_KEY, 0);
    }

    /**
     * Long.MIN_VALUE marks that no rotation time was saved yet; AppCatalog.showPromos tests for
     * exactly this value to begin its first rotation period.
     */
    public static final long getOtherGamesRotationTime(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(OTHER_GAMES_ROTATION_TIME, Long.MIN_VALUE);
    }

    /**
     * Position in AppCatalog.entries where the promo rotation starts; 0 until one is saved.
     */
    public static final int getOtherGamesRotationIndex(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(OTHER_GAMES_ROTATION_INDEX, 0);
    }

    public static final boolean getPressedStart(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_PRESSED_START, false);
    }

    public static final boolean getRunsAtLeastOnce(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(RUNS_AT_LEAST_ONCE_KEY, false);
    }

    public static final boolean getTransparentIcon(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_TRANSPARENT_ICON, false);
    }

    public static final boolean getRated(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(RATED_KEY, false);
    }

    /**
     * Saves the current time rather than a passed value, so each call restarts the two-minute
     * period measured in showPromos.
     */
    public static final void setOtherGamesRotationTime(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(OTHER_GAMES_ROTATION_TIME, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Only ever writes true; no method here sets the flag back to false.
     */
    public static final void setRated(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(RATED_KEY, true);
        editor.commit();
    }

    /**
     * Saves the current time in milliseconds, which getRatedTime returns later.
     */
    public static final void setRatedTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(RATED_TIME_KEY, System.currentTimeMillis());
        editor.commit();
    }

    public static final void setRunsAtLeastOnce(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(RUNS_AT_LEAST_ONCE_KEY, true);
        editor.commit();
    }

    /**
     * The flag is inverted: getFirstTimeAppRun defaults to true and this writes false, so after
     * one call the getter reports false from then on.
     */
    public static final void setFirstTimeAppRunDone(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FIRST_TIME_APP_RUN_KEY, false);
        editor.commit();
    }

    public static final void setPressedStart(final Context context, final boolean isStart) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_PRESSED_START, isStart);
        editor.commit();
    }

    public static final void setSnailSize(Context context, int value) {
        SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SNAIL_SIZE_KEY, value);
        editor.commit();
    }

    public static final void setOtherGamesRotationIndex(final Context context, int newIndex) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(OTHER_GAMES_ROTATION_INDEX, newIndex);
        editor.commit();
    }

    public static final int getCustomDelay(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(DELAY_CUSTOM_KEY, 15);
    }

    /**
     * True until setFirstTimeAppRunDone has run.
     */
    public static final boolean getFirstTimeAppRun(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(FIRST_TIME_APP_RUN_KEY, true);
    }

    /**
     * Returns the stored tip index and saves the following one, wrapping to 0 after totalTips - 1.
     * With totalTips 3, successive calls return 0, 1, 2, 0, 1. With totalTips 1 or less, 0 is
     * saved on every call, though the first call still returns whatever was stored before.
     */
    public static final int nextTipIndex(final Context context, int totalTips) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        int currentIndex = prefs.getInt(TIP_COUNTER_KEY, 0);
        int newIndex = (currentIndex + 1 > totalTips - 1) ? 0 : currentIndex + 1;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TIP_COUNTER_KEY, newIndex);
        editor.commit();
        return currentIndex;
    }

    public static final void setTransparentIcon(Context context, boolean value) {
        final SharedPreferences prefs = context.getSharedPreferences(STORAGE_KEY_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_TRANSPARENT_ICON, value);
        editor.commit();
    }
}
