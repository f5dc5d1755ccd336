/*
 * Collects free-text feedback and a contact field, then posts them to a feedback server. onClick
 * checks that the content is non-empty, shows a non-cancelable progress dialog and starts a
 * FeedbackCommitTask thread. uploadFeedback does a blocking HTTP POST with a JSON payload built
 * from the device ID, the app version name and both fields, and returns the response body or null.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements
		View.OnClickListener {

	private EditText contentEdit;
	private EditText contactEdit;
	private Button commitButton;

	ProgressDialog progressDialog;
	private String deviceId;
	Context context;

	/**
	 * Blocks on the network, so it belongs off the main thread. Returns the body only for HTTP
	 * 200; any other status, or an exception during the request, gives null.
	 */
	final String uploadFeedback() {
		HttpPost httpPost = new HttpPost(
				"http://feedback.example:8008/voiceprint_new/feedback.php");
		JSONObject json = new JSONObject();
		// A JSONException or an unknown package is only logged, and whatever keys were already put
		// are still sent.
		try {
			json.put("id", deviceId);
			json.put("version", getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
			json.put("content", contentEdit.getText().toString());
			json.put("contact", contactEdit.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The JSON text travels as a single form field named json, URL-encoded as UTF-8.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

		HttpParams httpParams = new BasicHttpParams();
		// The 3000 ms limit applies only to the connect phase; reading the reply has no timeout
		// set here.
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vs_feedback_commit: {
			String content = contentEdit.getText().toString();
			String contact = contactEdit.getText().toString();

			// Only an exactly empty string is rejected; whitespace-only text passes.
			if ("".equals(content)) {
				Toast.makeText(this, R.string.vs_feedback_empty, Toast.LENGTH_SHORT).show();
			} else {
				// The dialog cannot be cancelled, and nothing in this class dismisses it.
				progressDialog.show();
				new Thread(new FeedbackCommitTask(this, content, contact)).start();
			}
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_feedback);

		// getDeviceId needs the READ_PHONE_STATE permission and may return null, which
		// JSONObject.put treats as removing the id key.
		deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.vs_feedback_uploading));
		progressDialog.setCancelable(false);

		contentEdit = (EditText) findViewById(R.id.vs_feedback_content);
		contactEdit = (EditText) findViewById(R.id.vs_feedback_contact);
		commitButton = (Button) findViewById(R.id.vs_feedback_commit);
		commitButton.setOnClickListener(this);
	}
}
