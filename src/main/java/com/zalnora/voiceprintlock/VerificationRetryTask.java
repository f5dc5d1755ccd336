package com.zalnora.voiceprintlock;

/**
 * Posted task that re-enters the activity's retry step through its accessor.
 */
final class VerificationRetryTask implements Runnable {
    final VerificationActivity activity;

    VerificationRetryTask(VerificationActivity verificationActivity) {
        this.activity = verificationActivity;
    }

    @Override
    public final void run() {
        VerificationActivity.access$200(activity);
    }
}
