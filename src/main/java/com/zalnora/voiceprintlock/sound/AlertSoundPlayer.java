/*
 * Holds one MediaPlayer for a raw alert sound. load must run before playIfEnabled, and release
 * frees the player.
 */
package com.zalnora.voiceprintlock.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.zalnora.voiceprintlock.PersonalizeSettings;
import com.zalnora.voiceprintlock.R;

public final class AlertSoundPlayer {
	private MediaPlayer player = null;

	public final void load(Context context) {
		this.player = MediaPlayer.create(context, R.raw.vs_extract_ok);
	}

	public final void playIfEnabled(Context context) {
		// Nothing plays while the sound setting is off.
		if (PersonalizeSettings.isSoundEnabled(context)) {
			this.player.setVolume(5.0F, 5.0F);
			this.player.start();
		}
	}

	public final void release() {
		// Skips a player that was never loaded.
		if (this.player != null)
			this.player.release();
	}
}
