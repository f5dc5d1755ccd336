package com.zalnora.voiceprintlock.update;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zalnora.voiceprintlock.R;

/**
 * Runnable that creates the download progress dialog on first use and then shows it. Later runs
 * reuse the same dialog and only reset its maximum, so the title, cancel button and listener are
 * set once per UpdateChecker.
 */
final class ProgressDialogTask implements Runnable {
    private final long totalBytes;

    final UpdateChecker downloader;

    ProgressDialogTask(UpdateChecker downloader, long totalBytes) {
        this.downloader = downloader;
        this.totalBytes = totalBytes;
    }

    @Override
    public final void run() {
        if (downloader.downloadDialog == null) {
            downloader.downloadDialog = new ProgressDialog(downloader.context);
            downloader.downloadDialog.setTitle(R.string.vs_update_downloading);
            downloader.downloadDialog.setMessage(downloader.context.getString(R.string.vs_update_downloading));
            downloader.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back and outside taps cannot close it; the only way out is the cancel button or a
            // dismiss.
            downloader.downloadDialog.setCancelable(false);
            downloader.downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    downloader.context.getString(R.string.vs_update_cancel),
                    new CancelClickListener(this));
        }

        // The maximum is in KiB, so the values given to ProgressUpdater must be byte counts in the
        // same unit scale. For example, 2048000 bytes gives a maximum of 2000.
        downloader.downloadDialog.setMax((int) totalBytes / 1024);
        downloader.downloadDialog.show();
    }
}
