/*
 * Uses the repeating spinner animation as a poll. On each repeat it checks the result that
 * PreverifyRecordListener stored in the activity, and once one is set it shows success or failure
 * and stops the spinner.
 */
package com.zalnora.voiceprintlock;

import android.view.View;
import android.view.animation.Animation;

import com.zalnora.VoiceResultMessages;
import com.zalnora.voiceprintlock.record.VoiceprintThresholds;

final class PreverifyAnimationListener implements Animation.AnimationListener {
    final PreverifyActivity activity;

    PreverifyAnimationListener(PreverifyActivity preverifyActivity) {
        this.activity = preverifyActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // While speakerState is -1 nothing happens and the animation keeps repeating.
        if (activity.speakerState != -1) {
            // For code 4000 the score must be above the threshold for the saved security level,
            // which indexes VoiceprintThresholds.thresholds; a score equal to the threshold fails.
            if (activity.speakerState == 4000) {
                float threshold = VoiceprintThresholds.thresholds[SecurityPrefs.getSecurityLevel(activity.context)];
                if (activity.lastScore > threshold) {
                    activity.soundPlayer.playIfEnabled(activity.context);
                    activity.openNextScreen();
                } else {
                    activity.voiceResultView.setText(R.string.vs_login_fail);
                }
                // Both branches hide and stop the spinner and re-enable the speaker and switch
                // controls.
                activity.rollerView.setVisibility(View.INVISIBLE);
                activity.rollerView.clearAnimation();
                activity.speakerView.setEnabled(true);
                activity.switchButton.setEnabled(true);
            } else {
                activity.voiceResultView.setText(VoiceResultMessages.getLoginResultMessage(activity.context, activity.speakerState));
                activity.rollerView.setVisibility(View.INVISIBLE);
                activity.rollerView.clearAnimation();
                activity.speakerView.setEnabled(true);
                activity.switchButton.setEnabled(true);
            }
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
