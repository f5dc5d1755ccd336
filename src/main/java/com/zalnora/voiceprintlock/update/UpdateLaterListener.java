/*
 * Click handler for the prompt's later button; it does nothing, so the click only dismisses the
 * dialog.
 */
package com.zalnora.voiceprintlock.update;

import android.content.DialogInterface;

final class UpdateLaterListener implements DialogInterface.OnClickListener {
	final UpdatePromptTask prompt;

	UpdateLaterListener(UpdatePromptTask prompt) {
		this.prompt = prompt;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
