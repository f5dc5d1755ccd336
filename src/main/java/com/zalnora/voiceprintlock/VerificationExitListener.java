/*
 * Keyguard-exit callback that calls unlock(true) on the verification activity only when the
 * keyguard exit succeeds; a failed exit does nothing.
 */
package com.zalnora.voiceprintlock;

import android.app.KeyguardManager;

final class VerificationExitListener implements KeyguardManager.OnKeyguardExitResult {
    final VerificationActivity activity;

    VerificationExitListener(VerificationActivity verificationActivity) {
        this.activity = verificationActivity;
    }

    @Override
    public final void onKeyguardExitResult(boolean success) {
        if (success) {
            activity.unlock(true);
        }
    }
}
