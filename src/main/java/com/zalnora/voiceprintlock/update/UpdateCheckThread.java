/*
 * Fetches the update description from a fixed server on a background thread, reads the whole body
 * of a 200 response into memory and decodes it as UTF-8. The callback receives that text, or null
 * for any other status or a protocol or I/O error. It is called on this worker thread, so
 * receivers must move UI work to the main thread themselves.
 */
package com.zalnora.voiceprintlock.update;

import java.io.ByteArrayOutputStream;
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

public final class UpdateCheckThread extends Thread {
	private UpdateCheckCallback listener = null;

	public UpdateCheckThread(UpdateCheckCallback callback) {
		this.listener = callback;
	}

	public final void run() {
		String update = null;

		HttpGet httpGet = new HttpGet(
				"http://update-server.example/python/update");
		HttpParams params = new BasicHttpParams();
		// Only the connection step is limited, to 3000 ms.
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpClient httpClient = new DefaultHttpClient(params);

		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;

		try {
			httpResponse = httpClient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				byte[] buffer = new byte[1024];
				httpEntity = httpResponse.getEntity();

				is = httpEntity.getContent();
				baos = new ByteArrayOutputStream();
				// Reading to end of stream before decoding keeps multi-byte UTF-8 characters
				// intact even when they are split across buffers.
				while (true) {
					int count = is.read(buffer);
					if (count != -1) {
						baos.write(buffer, 0, count);
					} else {
						byte[] jsondata = baos.toByteArray();
						update = new String(jsondata, "UTF-8");
						break;
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (httpEntity != null)
					httpEntity.consumeContent();
				if (baos != null)
					baos.close();
				if (is != null)
					is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// update is still null whenever the request failed
			if (this.listener != null)
				this.listener.onCheckResult(update);
		}
	}
}
