/*
 * Broadcast receiver that, when LockPrefs reports the voice lock on, calls LockScreenLauncher to
 * start verification and then the lock service; otherwise it does nothing.
 */
package com.zalnora.voiceprintlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnora.voiceprintlock.lockscreen.LockScreenLauncher;

public class BootListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (LockPrefs.isVoiceLockOn(context)) {
			LockScreenLauncher.startVerification(context);
			LockScreenLauncher.startLockService(context);
		}
	}
}
