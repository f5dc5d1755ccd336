/*
 * Runnable whose only job is to ask the verification activity to refresh its time display.
 */
package com.zalnora.voiceprintlock;

final class VerificationStarter implements Runnable {
    final VerificationActivity activity;

    VerificationStarter(VerificationActivity verificationActivity) {
        this.activity = verificationActivity;
    }

    @Override
    public final void run() {
        activity.updateTimeDisplay();
    }
}
