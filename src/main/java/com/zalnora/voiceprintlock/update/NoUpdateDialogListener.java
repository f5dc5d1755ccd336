/*
 * Click handler for the no-update dialog's close button; it does nothing, so the click only
 * dismisses the dialog.
 */
package com.zalnora.voiceprintlock.update;

import android.content.DialogInterface;

final class NoUpdateDialogListener implements DialogInterface.OnClickListener {
	final NoUpdateDialogTask task;

	NoUpdateDialogListener(NoUpdateDialogTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
