/*
 * Receives download events; onFailure gets ApkDownloadThread's result code.
 */
package com.zalnora.voiceprintlock.update;

public interface DownloadCallback {
	void onStart(long contentLength);

	void onProgress(long progress);

	void onComplete();

	void onFailure(int errCode);
}
