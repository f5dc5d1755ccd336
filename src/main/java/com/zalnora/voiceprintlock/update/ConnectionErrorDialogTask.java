/*
 * When run, shows the connection-error message with a close button; UpdateChecker posts it when
 * checkUpdate finds no available network.
 */
package com.zalnora.voiceprintlock.update;

import android.app.AlertDialog;

import com.zalnora.voiceprintlock.R;

final class ConnectionErrorDialogTask implements Runnable {
	final UpdateChecker checker;

	ConnectionErrorDialogTask(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(this.checker.context)
				.setTitle(R.string.vs_update_title)
				.setMessage(R.string.vs_update_checkconnection_error)
				.setPositiveButton(R.string.vs_update_close,
						new ConnectionErrorDialogListener(this)).show();
	}
}
