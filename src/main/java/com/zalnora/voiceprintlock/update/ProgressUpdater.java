package com.zalnora.voiceprintlock.update;

/**
 * Runnable that moves the progress bar to a given byte count.
 */
final class ProgressUpdater implements Runnable {
    private final long totalBytes;

    final UpdateChecker downloader;

    ProgressUpdater(UpdateChecker downloader, long totalBytes) {
        this.downloader = downloader;
        this.totalBytes = totalBytes;
    }

    @Override
    public final void run() {
        // This requires ProgressDialogTask to have run first, because downloadDialog is created
        // only there.
        downloader.downloadDialog.setProgress((int) totalBytes / 1024);
    }
}
