/*
 * Receives recording callbacks for the pre-verify screen and posts level updates and the finish
 * code to the UI thread. onResult only stores the code and score in the activity, where
 * PreverifyAnimationListener reads them on a later repeat.
 */
package com.zalnora.voiceprintlock;

import com.zalnora.voiceprintlock.record.TestResultListener;

final class PreverifyRecordListener implements TestResultListener {
    final PreverifyActivity activity;

    PreverifyRecordListener(PreverifyActivity preverifyActivity) {
        this.activity = preverifyActivity;
    }

    @Override
    public final void onLevel(int level) {
        activity.runOnUiThread(new PreverifyProgressTask(this, level));
    }

    @Override
    public final void onResult(int result, float score) {
        activity.lastScore = score;
        activity.speakerState = result;
    }

    @Override
    public final void onFinish(int result) {
        activity.runOnUiThread(new PreverifyResultRunnable(this, result));
    }
}
