/*
 * Reacts to each repeat of an animation according to the registration activity's recordState. A
 * value of -1 changes nothing. 4000 marks one more lock step as passed, and after the fourth step
 * it saves the code and the registered flag and then finishes the activity. Any other value hides
 * the recording views and shows that state's training message.
 */
package com.zalnora.voiceprintlock;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.zalnora.VoiceResultMessages;

final class RegistryAnimationListener implements Animation.AnimationListener {
	final RegistryActivity activity;

	RegistryAnimationListener(RegistryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		if (activity.recordState == -1)
			return;
		if (activity.recordState == 4000) {
			activity.soundPlayer.playIfEnabled(activity.context);
			activity.codeButton.setClickable(false);
			activity.volumeView.setVisibility(View.INVISIBLE);
			activity.rollerView.setVisibility(View.INVISIBLE);
			activity.rollerView.clearAnimation();
			activity.resultView.setVisibility(View.INVISIBLE);
			activity.resultView.setText("");
			// passStep indexes lockViews before it is incremented, so the step just passed gets
			// the active image; for example, passStep 0 lights lockViews[0] and becomes 1.
			activity.lockViews[activity.passStep]
					.setImageResource(R.drawable.vs_lock_active);
			activity.passStep = (1 + activity.passStep);

			// Four passes end registration; a failed save only shows a toast, and the activity
			// still finishes.
			if (activity.passStep == 4) {
				RegistryActivity.reportRegistrationEnd(activity);
				if (!SecurityPrefs.saveRegisterCode(activity.context,
						activity.codeButton.getText().toString()))
					Toast.makeText(activity.context, R.string.vs_commit_fail,
							Toast.LENGTH_SHORT).show();
				if (!SecurityPrefs.setVoiceRegistered(activity.context))
					Toast.makeText(activity.context, R.string.vs_commit_fail,
							Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		} else {
			activity.volumeView.setVisibility(View.INVISIBLE);
			activity.rollerView.setVisibility(View.INVISIBLE);
			activity.rollerView.clearAnimation();
			activity.resultView.setVisibility(View.VISIBLE);
			activity.resultView
					.setText(VoiceResultMessages.getTrainResultMessage(
							activity.context, activity.recordState));
		}
	}
}
