/*
 * Forwards each minute-tick broadcast to an optional callback and ignores every other action.
 */
package com.zalnora.voiceprintlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeReceiver extends BroadcastReceiver {
	public static String TAG = "TimeReceiver";
	private Callback tickListener = null;

	public TimeReceiver() {
	}

	public TimeReceiver(Callback callback) {
		this.tickListener = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// ACTION_TIME_TICK reaches only receivers registered at runtime. With the no-argument
		// constructor there is no callback, so ticks are dropped.
		if (Intent.ACTION_TIME_TICK.equals(action)) {
			if (tickListener != null) {
				tickListener.onComplete();
			}
		}
	}
}
