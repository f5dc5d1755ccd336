package com.zalnora.voiceprintlock;

/**
 * Posted task that shows the activity's verify dialog again.
 */
final class VerificationRetryTask implements Runnable {
    final VerificationActivity activity;

    VerificationRetryTask(VerificationActivity verificationActivity) {
        this.activity = verificationActivity;
    }

    @Override
    public final void run() {
        activity.verifyDialog.show();
    }
}
