package com.zalnora.voiceprintlock.update;

public abstract interface DownloadCallback {
	public abstract void onStart(long contentLength);

	public abstract void onProgress(long progress);

	public abstract void onComplete();

	public abstract void onFailure(int errCode);
}
