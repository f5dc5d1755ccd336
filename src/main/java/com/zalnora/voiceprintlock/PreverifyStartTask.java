package com.zalnora.voiceprintlock;

/**
 * Captures pwdIndex when the task is built, so later changes before it runs are ignored.
 */
final class PreverifyStartTask implements Runnable {
    final PreverifyActivity activity;
    final int value;

    PreverifyStartTask(PreverifyActivity preverifyActivity) {
        this.activity = preverifyActivity;
        this.value = activity.pwdIndex;
    }

    @Override
    public final void run() {
        PreverifyActivity.maskDigit(activity, value);
    }
}
