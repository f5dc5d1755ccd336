/*
 * A Runnable that moves the download dialog's bar to the downloaded byte count in 1024-byte units.
 * The dialog must already exist, which a ProgressDialogTask run ensures.
 */
package com.zalnora.voiceprintlock.update;

final class ProgressUpdater implements Runnable {
    private final long downloadedBytes;

    final UpdateChecker checker;

    ProgressUpdater(UpdateChecker checker, long downloadedBytes) {
        this.checker = checker;
        this.downloadedBytes = downloadedBytes;
    }

    @Override
    public final void run() {
        // For example, 2,621,440 bytes sets progress to 2560.
        checker.downloadDialog.setProgress((int) downloadedBytes / 1024);
    }
}
