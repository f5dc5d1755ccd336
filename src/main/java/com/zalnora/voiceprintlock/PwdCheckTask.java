package com.zalnora.voiceprintlock;

final class PwdCheckTask implements Runnable {
	final PwdActivity activity;
	final int pinIndex;

	PwdCheckTask(PwdActivity activity) {
		this.activity = activity;
		this.pinIndex = activity.digitCount;
	}

	@Override
	public final void run() {
		PwdActivity.access$100(this.activity, this.pinIndex);
	}
}
