/*
 * Shows one of two download error dialogs, chosen by errCode.
 */
package com.zalnora.voiceprintlock.update;

import android.app.AlertDialog;

import com.zalnora.voiceprintlock.R;

/**
 * Code 0 shows the connection error, closed through ConfirmClickListener; code 1 shows the
 * storage-card error, closed through DismissClickListener; any other code shows nothing.
 */
final class DownloadErrorDialogTask implements Runnable {
	final UpdateChecker checker;
	private final int errCode;

	DownloadErrorDialogTask(UpdateChecker checker, int errCode) {
		this.checker = checker;
		this.errCode = errCode;
	}

	@Override
	public final void run() {
		if (errCode == 0) {
			// Because the dialog cannot be cancelled, its button is the only way out, so the
			// button's listener always runs.
			new AlertDialog.Builder(this.checker.context)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.app_name)
					.setMessage(R.string.vs_update_download_connection_error)
					.setCancelable(false)
					.setPositiveButton(R.string.vs_update_close,
							new ConfirmClickListener(this.checker)).show();
		} else if (errCode == 1) {
			new AlertDialog.Builder(this.checker.context)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.app_name)
					.setMessage(R.string.vs_update_sdcard_error)
					.setCancelable(false)
					.setPositiveButton(R.string.vs_update_close,
							new DismissClickListener(this.checker)).show();
		}
	}
}
