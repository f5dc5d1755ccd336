/*
 * When the update button is clicked, starts a new ApkDownloadThread for the prompt's URL, with the
 * checker as its callback, and stores the thread on the checker.
 */
package com.zalnora.voiceprintlock.update;

import android.content.DialogInterface;

final class UpdateNowListener implements DialogInterface.OnClickListener {
	final UpdatePromptTask prompt;
	private final String url;

	UpdateNowListener(UpdatePromptTask prompt, String url) {
		this.prompt = prompt;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.prompt.checker.downloadThread = new ApkDownloadThread(this.url,
				this.prompt.checker);
		this.prompt.checker.downloadThread.start();
	}
}
