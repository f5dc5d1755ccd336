/*
 * Posted from LockDialog.onLevel so the captured level reaches the dialog's VolumeView on the UI
 * thread.
 */
package com.zalnora.voiceprintlock.lockscreen;

/**
 * 显示当前声音波动级别。
 */
final class VolumeRunnable implements Runnable {

    final LockDialog dialog;

    /**
     * 声音波动级别。
     */
    private final int level;

    VolumeRunnable(LockDialog dialog, int level) {
        this.dialog = dialog;
        this.level = level;
    }

    @Override
    public final void run() {
        dialog.volumeView.setVolume(level);
    }

}
