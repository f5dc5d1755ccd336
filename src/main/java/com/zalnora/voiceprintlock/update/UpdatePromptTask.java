/*
 * Shows a non-cancelable update prompt with the server's message. Update now starts the download
 * through UpdateNowListener, and later only closes the dialog. UpdateChecker posts it to the UI
 * thread.
 */
package com.zalnora.voiceprintlock.update;

import android.app.AlertDialog;

import com.zalnora.voiceprintlock.R;

final class UpdatePromptTask implements Runnable {
	final UpdateChecker checker;
	private final String message, url;

	UpdatePromptTask(UpdateChecker checker, String message, String url) {
		this.checker = checker;
		this.message = message;
		this.url = url;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(this.checker.context)
				.setTitle(R.string.vs_update_title).setMessage(this.message)
				.setCancelable(false)
				.setPositiveButton(R.string.vs_update_now,
						new UpdateNowListener(this, url))
				.setNegativeButton(R.string.vs_update_later,
						new UpdateLaterListener(this)).show();
	}
}
