/*
 * Process-wide singleton that gives a 30 ms vibration, only when a vibrator service exists and the
 * personalize setting allows it.
 */
package com.zalnora.voiceprintlock;

import android.content.Context;
import android.os.Vibrator;

public final class VibratorHelper {
    private VibratorHelper(Context c) {
        context = c;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private Context context;
    private static VibratorHelper instance = null;

    public static VibratorHelper getInstance(Context context) {
        // The first caller's context is kept for later setting checks; later calls ignore their
        // context.
        if (instance == null) {
            instance = new VibratorHelper(context);
        }

        return instance;
    }

    private Vibrator vibrator;

    public final void vibrate() {
        if (vibrator != null && PersonalizeSettings.isVibratorEnabled(context)) {
            vibrator.vibrate(30);
        }
    }
}
