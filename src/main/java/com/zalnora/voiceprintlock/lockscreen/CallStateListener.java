package com.zalnora.voiceprintlock.lockscreen;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

	final LockScreenService service;

	private CallStateListener(LockScreenService service) {
		this.service = service;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor.
	 */
	CallStateListener(LockScreenService service, byte unused) {
		this(service);
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		// screenOn is set true only when no call is ringing or active.
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			service.screenOn = true;
		} else {
			service.screenOn = false;
		}

		super.onCallStateChanged(state, incomingNumber);
	}
}
