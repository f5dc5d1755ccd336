package com.zalnora.voiceprintlock;

/**
 * A listener for notifying that all training steps in TutorialStep1Fragment have been
 * completed.
 */
public interface StepCompleteListener {
    /**
     * Called when all four trainings are done.
     */
    void onStepComplete();
}
