package com.zalnora.voiceprintlock.update;

/**
 * Runnable that closes the progress dialog. It does nothing if the dialog was never created or is
 * already hidden.
 */
final class DialogDismisser implements Runnable {

    final UpdateChecker downloader;

    DialogDismisser(UpdateChecker downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        if (downloader.downloadDialog != null && downloader.downloadDialog.isShowing()) {
            downloader.downloadDialog.dismiss();
        }
    }
}
