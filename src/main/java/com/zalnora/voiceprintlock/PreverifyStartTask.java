/*
 * Masks one password digit; the index is taken from pwdIndex when the task is built, not when it
 * runs.
 */
package com.zalnora.voiceprintlock;

final class PreverifyStartTask implements Runnable {
    final PreverifyActivity activity;
    final int index;

    PreverifyStartTask(PreverifyActivity preverifyActivity) {
        this.activity = preverifyActivity;
        this.index = activity.pwdIndex;
    }

    @Override
    public final void run() {
        PreverifyActivity.maskDigit(activity, index);
    }
}
