/*
 * Applies a feature-extraction result to TutorialStep1Fragment on the UI thread. Code 4000 with
 * trainedCount at 3 moves to state 3; otherwise the code goes into lastResult, which
 * SpeakerAnimationListener turns into a state change.
 */
package com.zalnora.voiceprintlock;

/**
 * Runs on the UI thread when feature extraction has ended.
 */
final class FeatureEndRunnable implements Runnable {
    final TutorialStep1Fragment fragment;
    private final int resultCode;

    FeatureEndRunnable(TutorialStep1Fragment fragment, int resultCode) {
        this.fragment = fragment;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (resultCode == 4000) {
            if (fragment.trainedCount == 3) {
                fragment.setState(3);
            } else {
                fragment.lastResult = resultCode;
            }
        } else {
            fragment.lastResult = resultCode;
        }
    }
}
