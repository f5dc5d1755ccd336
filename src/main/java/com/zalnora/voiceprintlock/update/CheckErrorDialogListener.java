/*
 * Click handler for the check-error dialog's close button; it does nothing, so the click only
 * dismisses the dialog.
 */
package com.zalnora.voiceprintlock.update;

import android.content.DialogInterface;

final class CheckErrorDialogListener implements DialogInterface.OnClickListener {
	final CheckErrorDialogTask task;

	CheckErrorDialogListener(CheckErrorDialogTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
