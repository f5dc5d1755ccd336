/*
 * Keeps lock-related state: an in-memory flag for whether the lock screen is up, and values in the
 * default shared preferences for tutorial completion, app name, lock target component and the
 * voice-lock switch. Each setter commits synchronously and returns whether the write reached
 * storage.
 */
package com.zalnora.voiceprintlock;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class LockPrefs
{
  /**
   * Process-wide and not persisted, so it starts as false whenever the process starts.
   * VerificationActivity sets it when it builds the lock screen and clears it in unlock.
   */
  private static boolean lockActivityOn = false;

  public static void setLockActivityOn(boolean on)
  {
    lockActivityOn = on;
  }

  public static boolean isLockActivityOn()
  {
    return lockActivityOn;
  }

  public static boolean setTutorialDone(Context context)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("tutorial", true).commit();
  }

  public static boolean setAppName(Context context, String name)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).edit().putString("APP_NAME", name).commit();
  }

  /**
   * Both names go in one commit, so they are stored together or not at all.
   */
  public static boolean setLockComponent(Context context, String packageName, String className) {
    return PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PACKAGE_NAME", packageName).putString("CLASS_NAME", className).commit();
  }

  public static boolean setVoiceLockOn(Context context, boolean isOn) {
    return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("VOICE_LOCK_ON", isOn).commit();
  }

  public static boolean isTutorialDone(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("tutorial", false);
  }

  public static boolean isVoiceLockOn(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("VOICE_LOCK_ON", false);
  }

  /**
   * Returns null unless both package and class names are stored, so a half-present pair never
   * yields a component.
   */
  public static ComponentName getLockComponent(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String packageName = prefs.getString("PACKAGE_NAME", null);
    String className = prefs.getString("CLASS_NAME", null);
    if ((packageName != null) && (className != null)) {
      return new ComponentName(packageName, className);
    }

    return null;
  }

  public static String getAppName(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", null);
  }
}
