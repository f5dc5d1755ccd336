package com.zalnora.voiceprintlock;

import android.view.animation.Animation;

/**
 * A {@link android.view.animation.Animation.AnimationListener} for the speaker
 * roller animation; leaves the processing state once a result is known.
 */
final class SpeakerAnimationListener implements Animation.AnimationListener {
    final TutorialStep1Fragment fragment;

    SpeakerAnimationListener(TutorialStep1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    /**
     * Runs on every 500 ms turn of the roller. The animation keeps spinning until a result other
     * than -1 has been stored.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
        /* A result has arrived, so the processing animation can end. */
        if (fragment.lastResult != -1) {
            // Only 4000 counts as success. Any other stored result shows the error notice from
            // state 4.
            if (fragment.lastResult == 4000) {
                /* Training succeeded, change to state 5. */
                fragment.setState(5);
            } else {
                /* Change to state 4 to show an error notice. */
                fragment.setState(4);
            }
        }
    }
}
