/*
 * Receives the update check's response text, or null when the check failed.
 */
package com.zalnora.voiceprintlock.update;

public interface UpdateCheckCallback {
	void onCheckResult(String result);
}
