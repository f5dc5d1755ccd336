/*
 * Vibrates on each touch-down on the registration screen; returning false leaves the event to the
 * view's own handling.
 */
package com.zalnora.voiceprintlock;

import android.view.MotionEvent;
import android.view.View;

final class RegistryTouchListener implements View.OnTouchListener {
	final RegistryActivity activity;

	RegistryTouchListener(RegistryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			VibratorHelper.getInstance(activity.context).vibrate();
		return false;
	}
}
