/*
 * Downloads a URL on its own thread into update.apk, in a hidden external-storage folder, and
 * reports start, progress and outcome to an optional DownloadCallback. onFailure receives 0 for
 * protocol or illegal-state errors, 1 for I/O errors, and -1 when the status is not 200.
 */
package com.zalnora.voiceprintlock.update;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class ApkDownloadThread extends Thread {
	/**
	 * cancel writes cancelled from another thread while the read loop checks it, hence volatile.
	 */
	private volatile boolean cancelled, downloaded;
	private int resultCode = 0;
	private DownloadCallback listener = null;
	private String url = null;

	public ApkDownloadThread(String url, DownloadCallback callback) {
		this.url = url;
		this.listener = callback;
	}

	public final void cancel() {
		this.cancelled = true;
	}

	public final void run() {
		long total = 0L;

		// Because of this reset, a cancel made before run starts is discarded.
		this.resultCode = -1;
		this.cancelled = false;
		this.downloaded = false;

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpClient httpClient = new DefaultHttpClient(params);
		HttpResponse response = null;
		HttpEntity httpEntity = null;
		HttpGet httpGet = new HttpGet(this.url);
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				httpEntity = response.getEntity();
				// May be negative when the server sends no length; onStart receives it unchanged.
				long contentLength = httpEntity.getContentLength();
				int count = 0;

				File updatedir = new File(
						Environment.getExternalStorageDirectory(),
						".voiceprintlocker");
				if (!updatedir.exists())
					updatedir.mkdirs();

				// .nomedia keeps Android's media scanner out of the folder; a failed creation is
				// only logged.
				File nomediafile = new File(updatedir, ".nomedia");
				if (!nomediafile.exists()) {
					try {
						nomediafile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				File updatefile = new File(updatedir, "update.apk");

				if (this.listener != null)
					this.listener.onStart(contentLength);
				is = httpEntity.getContent();
				// Opening the stream truncates any earlier update.apk.
				fos = new FileOutputStream(updatefile);
				byte[] buffer = new byte[1024];
				while (true) {
					count = is.read(buffer);
					// cancelled is checked after each read, so the chunk read at that moment is
					// dropped without being written.
					if ((count == -1) || (this.cancelled)) {
						break;
					}
					fos.write(buffer, 0, count);
					total += count;
					if (this.listener != null)
						this.listener.onProgress(total);
				}
				// Also reached after a cancel; the finally block uses cancelled to tell the two
				// cases apart.
				this.downloaded = true;
			}
		} catch (ClientProtocolException e) {
			this.resultCode = 0;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			this.resultCode = 0;
			e.printStackTrace();
		} catch (IOException e) {
			this.resultCode = 1;
			e.printStackTrace();
		} finally {
			try {
				if (httpEntity != null)
					httpEntity.consumeContent();
				if (is != null)
					is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// A download stopped by cancel() reports nothing.
			if (this.listener != null)
				if (this.downloaded) {
					if (!this.cancelled)
						this.listener.onComplete();
				} else
					this.listener.onFailure(this.resultCode);
		}
	}
}
