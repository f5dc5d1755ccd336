/*
 * A Runnable that builds the checker's download progress dialog on its first run and reuses it on
 * later runs. Each run sets the maximum from the total download size and shows the dialog.
 * ProgressUpdater must report progress in the same 1024-byte units so the bar fills.
 */
package com.zalnora.voiceprintlock.update;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zalnora.voiceprintlock.R;

final class ProgressDialogTask implements Runnable {
    private final long totalBytes;

    final UpdateChecker checker;

    ProgressDialogTask(UpdateChecker checker, long totalBytes) {
        this.checker = checker;
        this.totalBytes = totalBytes;
    }

    @Override
    public final void run() {
        if (checker.downloadDialog == null) {
            checker.downloadDialog = new ProgressDialog(checker.context);
            checker.downloadDialog.setTitle(R.string.vs_update_downloading);
            checker.downloadDialog.setMessage(checker.context.getString(R.string.vs_update_downloading));
            checker.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back and outside touches won't close the dialog, leaving the Cancel button as the
            // way to stop from the dialog.
            checker.downloadDialog.setCancelable(false);
            checker.downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    checker.context.getString(R.string.vs_update_cancel),
                    new CancelClickListener(this));
        }

        // The maximum is measured in 1024-byte units, so 5,242,880 total bytes gives 5120.
        checker.downloadDialog.setMax((int) totalBytes / 1024);
        checker.downloadDialog.show();
    }
}
