package com.zalnora.voiceprintlock;

/**
 * Moves a recognizer level reading onto the volume meter on the UI thread.
 */
final class PreverifyProgressTask implements Runnable {
    final PreverifyRecordListener listener;
    private final int step;

    PreverifyProgressTask(PreverifyRecordListener preverifyRecordListener, int i) {
        this.listener = preverifyRecordListener;
        step = i;
    }

    @Override
    public final void run() {
        listener.activity.volumeView.setVolume(step);
    }
}
