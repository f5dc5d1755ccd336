/*
 * UI-thread task that pushes one recording level from PreverifyRecordListener into the activity's
 * volume view.
 */
package com.zalnora.voiceprintlock;

final class PreverifyProgressTask implements Runnable {
    final PreverifyRecordListener listener;
    private final int level;

    PreverifyProgressTask(PreverifyRecordListener preverifyRecordListener, int level) {
        this.listener = preverifyRecordListener;
        this.level = level;
    }

    @Override
    public final void run() {
        listener.activity.volumeView.setVolume(level);
    }
}
