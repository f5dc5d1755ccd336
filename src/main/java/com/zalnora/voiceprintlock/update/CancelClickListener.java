package com.zalnora.voiceprintlock.update;

import android.content.DialogInterface;

/**
 * Cancel button handler. It reaches the download thread through the ProgressDialogTask that created it.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    final ProgressDialogTask progressTask;

    CancelClickListener(ProgressDialogTask progressTask) {
        this.progressTask = progressTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stops the running download thread.
        progressTask.checker.downloadThread.cancel();
    }
}
