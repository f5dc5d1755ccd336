package com.zalnora.voiceprintlock;

import com.zalnora.voiceprintlock.record.TestResultListener;

/**
 * Recognizer callbacks may arrive off the UI thread; only level and finish events are sent back
 * through runOnUiThread.
 */
final class PreverifyRecordListener implements TestResultListener {
    final PreverifyActivity activity;

    PreverifyRecordListener(PreverifyActivity preverifyActivity) {
        this.activity = preverifyActivity;
    }

    @Override
    public final void onLevel(int i) {
        activity.runOnUiThread(new PreverifyProgressTask(this, i));
    }

    @Override
    public final void onResult(int i, float f) {
        // The result is stored for the animation listener to read on its next repeat, not shown
        // here.
        activity.lastVolume = f;
        activity.speakerState = i;
    }

    @Override
    public final void onFinish(int i) {
        activity.runOnUiThread(new PreverifyResultRunnable(this, i));
    }
}
