/*
 * Records the activity's digitCount when built and later passes that value to
 * PwdActivity.checkDigit when run.
 */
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
		PwdActivity.checkDigit(this.activity, this.pinIndex);
	}
}
