package com.zalnora.voiceprintlock.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the lock screen when the screen turns off, unless a call is ringing or active.
 */
final class ScreenReceiver extends BroadcastReceiver {

    final LockScreenService service;

    ScreenReceiver(LockScreenService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // CallStateListener clears screenOn for the length of a call.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && service.screenOn) {
            // Only screen-off starts verification; any other action, or screen-off while a call
            // holds screenOn false, does nothing.
            LockScreenLauncher.startVerification(context);
        }
    }
}
