/*
 * Implemented by the host activity; HomeButtonCallback calls onStepDone once the home app has been
 * changed.
 */
package com.zalnora.voiceprintlock;

public interface StepThreeListener {
    void onStepDone();
}
