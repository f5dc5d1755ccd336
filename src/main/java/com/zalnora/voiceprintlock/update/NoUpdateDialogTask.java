/*
 * When run, shows a dialog saying no update is available, with a close button; UpdateChecker posts
 * it when the server version is not newer.
 */
package com.zalnora.voiceprintlock.update;

import android.app.AlertDialog;

import com.zalnora.voiceprintlock.R;

final class NoUpdateDialogTask implements Runnable {
	final UpdateChecker checker;

	NoUpdateDialogTask(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(this.checker.context)
				.setTitle(R.string.vs_update_title)
				.setMessage(R.string.vs_update_no_update)
				.setPositiveButton(R.string.vs_update_close,
						new NoUpdateDialogListener(this)).show();
	}
}
