/*
 * Static accessors for the "personalize" private preferences file, each reading one boolean key
 * with its own default. Only fullscreen can be written here.
 */
package com.zalnora.voiceprintlock;

import android.content.Context;
import android.content.SharedPreferences;

public final class PersonalizeSettings {
    public static boolean isFullscreen(Context context) {
        return context.getSharedPreferences("personalize", Context.MODE_PRIVATE)
                .getBoolean("fullscreen", false);
    }

    public static boolean setFullscreen(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences("personalize", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("fullscreen", value);
        // commit writes synchronously and returns false if the write fails, so callers can report
        // it.
        return editor.commit();
    }

    /**
     * Defaults to true when the key was never written, as do vibrator and timein24; fullscreen and
     * statusbar default to false.
     */
    public static boolean isSoundEnabled(Context context) {
        return context.getSharedPreferences("personalize", Context.MODE_PRIVATE)
                .getBoolean("sound", true);
    }

    public static boolean isVibratorEnabled(Context context) {
        return context.getSharedPreferences("personalize", Context.MODE_PRIVATE)
                .getBoolean("vibrator", true);
    }

    public static boolean isStatusbarShown(Context context) {
        return context.getSharedPreferences("personalize", Context.MODE_PRIVATE)
                .getBoolean("statusbar", false);
    }

    public static boolean isTimeIn24(Context context) {
        return context.getSharedPreferences("personalize", Context.MODE_PRIVATE)
                .getBoolean("timein24", true);
    }
}
