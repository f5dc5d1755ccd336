/*
 * Keeps the lock service's screenOn flag in step with telephony: it is set true only when the call
 * state is idle, and false for any other state such as ringing or a call in progress, before the
 * base handler runs.
 */
package com.zalnora.voiceprintlock.lockscreen;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

	final LockScreenService service;

	CallStateListener(LockScreenService service) {
		this.service = service;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			service.screenOn = true;
		} else {
			service.screenOn = false;
		}

		super.onCallStateChanged(state, incomingNumber);
	}
}
