/*
 * Drives the update flow for an activity. checkUpdate checks for a network, shows a progress
 * dialog and starts UpdateCheckThread. onCheckResult parses the JSON and compares its vercode with
 * the installed versionCode to choose an update prompt or a no-update dialog. Accepting the prompt
 * starts ApkDownloadThread with this object as callback, and onComplete installs the file only if
 * its package name and signatures match the installed app.
 */
package com.zalnora.voiceprintlock.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.zalnora.voiceprintlock.R;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker implements UpdateCheckCallback,
		DownloadCallback {
	/**
	 * Set by UpdateNowListener when a download starts.
	 */
	ApkDownloadThread downloadThread = null;

	public ProgressDialog checkDialog = null, downloadDialog = null;
	/**
	 * Installed version code, or 0 if the lookup fails, in which case any positive vercode counts
	 * as newer.
	 */
	private int versionCode;

	Context context = null;

	private Activity activity = null;

	public UpdateChecker(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			this.versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			this.versionCode = 0;
		}
	}

	private void showCheckError() {
		activity.runOnUiThread(new CheckErrorDialogTask(this));
	}

	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// Rejects archives that cannot be parsed, carry no signatures or declare another package
		// name.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the Signature arrays element by element in order, so the same
			// signatures in a different order do not match.
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public final void onStart(long fileLength) {
		activity.runOnUiThread(new ProgressDialogTask(this, fileLength));
	}

	public final void onProgress(long progress) {
		activity.runOnUiThread(new ProgressUpdater(this, progress));
	}

	public final void onComplete() {
		// The progress dialog is dismissed on the UI thread while verification goes on in the
		// download thread.
		activity.runOnUiThread(new DialogDismisser(this));
		File updatedir = new File(Environment.getExternalStorageDirectory(),
				".voiceprintlocker");
		// This path must match the one ApkDownloadThread writes.
		File updatefile = new File(updatedir, "update.apk");
		if (!isSignedLikeThisApp(updatefile)) {
			updatefile.delete();
			showCheckError();
			return;
		}
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(updatefile),
				"application/vnd.android.package-archive");
		activity.startActivity(installIntent);
	}

	public final void onFailure(int errCode) {
		activity.runOnUiThread(new DownloadErrorDialogTask(this, errCode));
	}

	public final void onCheckResult(String json) {
		if ((this.checkDialog != null) && (this.checkDialog.isShowing())) {
			this.checkDialog.dismiss();
		}
		if (json == null) {
			showCheckError();
		} else
			try {
				JSONObject jsonObj = new JSONObject(json);
				int vcode = jsonObj.getInt("vercode");
				String vname = jsonObj.getString("vername");
				String updateInfo = null;

				// English locales such as en_US get enupdateinfo; every other language gets
				// cnupdateinfo.
				if (Locale.getDefault().getLanguage().toLowerCase(Locale
						.getDefault()).startsWith("en")) {
					updateInfo = jsonObj.getString("enupdateinfo");
				} else
					updateInfo = jsonObj.getString("cnupdateinfo");

				String apkurl = jsonObj.getString("appurl");
				// Only a strictly greater server vercode prompts; installed 5 with vercode 5 shows
				// the no-update dialog.
				if (this.versionCode < vcode) {
					activity.runOnUiThread(new UpdatePromptTask(this,
							updateInfo, apkurl));
				} else
					activity.runOnUiThread(new NoUpdateDialogTask(this));
			} catch (JSONException e) {
				// A missing key or malformed text ends in the check-error dialog.
				showCheckError();
				e.printStackTrace();
			}
	}

	public final void checkUpdate() {
		ConnectivityManager cManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cManager.getActiveNetworkInfo();

		boolean netState = false;

		// Both branches test only whether the active network is available, so Wi-Fi and other
		// types give the same result.
		if (netInfo == null)
			netState = false;
		else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			if (!netInfo.isAvailable()) {
				netState = false;
			} else
				netState = true;
		} else if (!netInfo.isAvailable())
			netState = false;
		else {
			netState = true;
		}
		if (netState) {
			// The progress dialog is built once and reused on later checks.
			if (this.checkDialog == null) {
				this.checkDialog = new ProgressDialog(this.context);
				this.checkDialog.setTitle(R.string.vs_update_title);
				this.checkDialog.setMessage(this.context
						.getString(R.string.vs_update_checking));
			}
			this.checkDialog.show();
			new UpdateCheckThread(this).start();
		} else
			activity.runOnUiThread(new ConnectionErrorDialogTask(this));
	}
}
