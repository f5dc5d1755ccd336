package com.zalnora.voiceprintlock.update;

public abstract interface UpdateCheckCallback {
	public abstract void onCheckResult(String result);
}
