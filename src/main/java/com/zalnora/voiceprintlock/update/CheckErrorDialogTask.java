/*
 * When run, shows a dialog saying the version check failed, with one close button; UpdateChecker
 * posts it to the UI thread.
 */
package com.zalnora.voiceprintlock.update;

import android.app.AlertDialog;

import com.zalnora.voiceprintlock.R;

final class CheckErrorDialogTask implements Runnable {
	final UpdateChecker checker;

	CheckErrorDialogTask(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(this.checker.context)
				.setTitle(R.string.vs_update_title)
				.setMessage(R.string.vs_update_checkversion_error)
				.setPositiveButton(R.string.vs_update_close,
						new CheckErrorDialogListener(this)).show();
	}
}
