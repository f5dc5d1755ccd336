/*
 * TutorialStep3Fragment passes this to HomeAppUtils.showHomeAppPicker; when the home app changes,
 * it tells the fragment's step listener, if one is set, that the step is done.
 */
package com.zalnora.voiceprintlock;

final class HomeButtonCallback implements OnHomeAppChangedListener {
    final TutorialStep3Fragment fragment;

    HomeButtonCallback(TutorialStep3Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHomeAppChanged() {
        if (fragment.stepListener != null) {
            fragment.stepListener.onStepDone();
        }
    }
}
