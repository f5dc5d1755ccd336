/*
 * Click handler for the connection-error dialog's close button; it does nothing, so the click only
 * dismisses the dialog.
 */
package com.zalnora.voiceprintlock.update;

import android.content.DialogInterface;

final class ConnectionErrorDialogListener implements
		DialogInterface.OnClickListener {
	final ConnectionErrorDialogTask task;

	ConnectionErrorDialogListener(ConnectionErrorDialogTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
