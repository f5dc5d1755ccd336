/*
 * Shows the finish code of a pre-verify recording on the UI thread.
 */
package com.zalnora.voiceprintlock;

import android.view.View;

import com.zalnora.VoiceResultMessages;

final class PreverifyResultRunnable implements Runnable {
    final PreverifyRecordListener listener;
    private final int resultCode;

    PreverifyResultRunnable(PreverifyRecordListener preverifyRecordListener, int resultCode) {
        this.listener = preverifyRecordListener;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        // Code 6000 starts the waiting state: the switch is disabled and the spinner starts, and
        // PreverifyAnimationListener reports the verdict on a later repeat; any other code is
        // shown directly as a message.
        if (resultCode == 6000) {
            listener.activity.switchButton.setEnabled(false);
            listener.activity.voiceResultView.setText(R.string.vs_verification_testing);
            listener.activity.rollerView.setVisibility(View.VISIBLE);
            listener.activity.rollerView.startAnimation(listener.activity.rotateAnimation);
        } else {
            listener.activity.voiceResultView.setText(VoiceResultMessages.getLoginResultMessage(listener.activity.context, resultCode));
        }
    }
}
