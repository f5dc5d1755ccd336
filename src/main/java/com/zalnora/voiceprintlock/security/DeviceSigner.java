package com.zalnora.voiceprintlock.security;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceSigner {
	private String deviceId = null;

	public DeviceSigner(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This is read once here. Because sign() mixes it in, the same code signs differently on
		// each device.
		this.deviceId = tm.getDeviceId();
	}

	// Hashes the code, appends the device id and hashes the result again.
	public final String sign(String code) {
		code = HashUtil.hash(code);
		code = code + this.deviceId;
		code = HashUtil.hash(code);
		return code;
	}
}
