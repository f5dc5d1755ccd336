/*
 * Applies a recording result on the UI thread: code 6000 moves TutorialStep1Fragment to state 2,
 * which starts the roller, and any other code moves it to state 4, which shows the error.
 */
package com.zalnora.voiceprintlock;

/**
 * Runs on the UI thread when recording has ended.
 */
final class RecordEndRunnable implements Runnable {
    final TutorialStep1Fragment fragment;
    private final int resultCode;

    RecordEndRunnable(TutorialStep1Fragment fragment, int resultCode) {
        this.fragment = fragment;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (resultCode == 6000) {
            fragment.setState(2);
        } else {
            fragment.setState(4);
        }
    }
}
