/*
 * Lock-screen activity that shows over the keyguard and receives an action code through onResult.
 * With security enabled and the lock delay since the last unlock used up, verification is posted
 * to the UI thread; otherwise unlock(false) runs. When the verification dialog is dismissed,
 * unlock(true) runs if it was verified; otherwise the lock view is reset. unlock records
 * successful unlocks, opens the dialer, messaging or camera for codes 0, 1 or 2, and finishes.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zalnora.voiceprintlock.lockscreen.LockCallback;
import com.zalnora.voiceprintlock.lockscreen.LockDialog;
import com.zalnora.voiceprintlock.lockscreen.LockView;
import com.zalnora.voiceprintlock.sound.AlertSoundPlayer;
import com.zalnora.voiceprintlock.record.RecordController;
import com.zalnora.voiceprintlock.record.VoiceprintFileManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VerificationActivity extends Activity implements
		DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
		View.OnTouchListener, Callback, LockCallback {
	private RelativeLayout rootLayout;
	private LockView lockView;
	private Bitmap speakerBitmap;
	/**
	 * Both are found by reflection in onCreate; collapseMethod stays null when no StatusBarManager
	 * method name contains "collapse", and the status bar is then left alone.
	 */
	private Object statusBarService = null;
	private Method collapseMethod = null;
	private AlertSoundPlayer soundPlayer = null;
	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private KeyguardManager.OnKeyguardExitResult exitResult = null;
	private boolean firstResume = true;
	private TimeReceiver timeReceiver;
	private TextView timeView;
	private TextView dateView;
	
	private RecordController recorder;
	LockDialog verifyDialog;

	/**
	 * Action code from the last onResult; unlock maps 0, 1 and 2 to dialer, messaging and camera,
	 * and any other value only finishes.
	 */
	private int resultCode;
	
	boolean exitAllowed = false;


	/**
	 * On success, UNLOCK_MODE and unlock_time go to the "security" file in two separate commits,
	 * and a failure only shows a toast. onResult later compares unlock_time with the lock delay;
	 * unlock(false) writes neither.
	 */
	void unlock(boolean success) {
		LockPrefs.setLockActivityOn(false);
		if (success) {
			SharedPreferences prefs = this.getSharedPreferences(
					"security", MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("UNLOCK_MODE", true);
			if (edit.commit() == false) {
				Toast.makeText(this, R.string.vs_commit_fail,
						Toast.LENGTH_SHORT).show();
			}
			long time = System.currentTimeMillis();
			SharedPreferences prefs2 = this.getSharedPreferences(
					"security", MODE_PRIVATE);
			SharedPreferences.Editor edit2 = prefs2.edit();
			edit2.putLong("unlock_time", time);
			if (edit2.commit() == false) {
				Toast.makeText(this, R.string.vs_commit_fail,
						Toast.LENGTH_SHORT).show();
			}
		}
		VoiceprintFileManager.uploadPending(this);
		if (resultCode == 0) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (resultCode == 1) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setData(Uri.parse("content://mms-sms/"));
			startActivity(intent);
		} else if (resultCode == 2) {
			// The camera output folder is created first so that EXTRA_OUTPUT points at a new image
			// file in a directory that exists.
			File directory = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath(),
					"DCIM/Camera");
			if (!directory.exists()) {
				directory.mkdirs();
			}
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named after the current millisecond timestamp, so each capture gets a
			// new name unless two happen in the same millisecond.
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(directory,
					System.currentTimeMillis() + ".jpg")));
			startActivity(it);
		}
		finish();
	}
	
	/**
	 * Rebuilds both texts and reads the 24-hour setting on every call; onResume calls it right
	 * after registering the ACTION_TIME_TICK receiver.
	 */
	final void updateTimeDisplay() {
		boolean is24Hour = PersonalizeSettings.isTimeIn24(this);
		SpannableString time = DateTimeText.buildTimeText(is24Hour);
		timeView.setText(time);

		String date = DateTimeText.buildDateText(this);
		dateView.setText(date);
	}
	
	@Override
	public final void onComplete() {
		// runOnUiThread runs the starter at once when already on the UI thread and queues it
		// otherwise.
		runOnUiThread(new VerificationStarter(this));
	}

	@Override
	public final void onResult(int code) {
		this.resultCode = code;
		// Verification is only required once the lock delay since the last unlock has passed
		if (SecurityPrefs.isSecurityEnabled(this)) {
			SharedPreferences prefs = getSharedPreferences(
					"security", MODE_PRIVATE);
			long unlockTime = prefs.getLong("unlock_time", 0);
			long lockDelay = SecurityPrefs.getLockDelay(this);
			long currentTime = System.currentTimeMillis();
			// Example: unlock_time 1,000,000 with a 30,000 ms delay gives 1,030,000; at 1,040,000
			// verification is asked, at 1,020,000 it is skipped. A missing unlock_time reads as 0.
			if (unlockTime + lockDelay < currentTime) {
				runOnUiThread(new VerificationRetryTask(this));
				return;
			}
		}
		
		// Reached when security is off or the delay has not run out; success false skips the
		// preference writes.
		unlock(false);
	}

	@Override
	public final void onFinish() {
		VibratorHelper.getInstance(this).vibrate();
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Models below version 5 go to the tutorial instead; that branch creates no views,
		// recorder, dialog or receiver.
		if (SecurityPrefs.loadModelVersion(this) < 5) {
			Intent intent = new Intent(this, TutorialActivity.class);
			startActivity(intent);
			finish();
		} else {

			LockPrefs.setLockActivityOn(true);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

			setContentView(R.layout.layout_verification);
			rootLayout = (RelativeLayout) findViewById(R.id.vs_verification_root);
			lockView = (LockView) findViewById(R.id.vs_verification_view);
			lockView.setListener(this);

			recorder = new RecordController(this);
			soundPlayer = new AlertSoundPlayer();
			soundPlayer.load(this);

			int width = getWindowManager().getDefaultDisplay().getWidth();
			verifyDialog = new LockDialog(this, this, recorder, soundPlayer, width);
			verifyDialog.setCancelable(false);
			verifyDialog.setOnShowListener(this);
			verifyDialog.setOnDismissListener(this);

			// The same bitmap goes to the dialog and is recycled in onDestroy, so it is unusable
			// after the activity is destroyed.
			speakerBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.vs_speaker_volume);
			verifyDialog.setVolumeBitmap(speakerBitmap);

			keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			exitResult = new VerificationExitListener(this);
			keyguardLock = keyguardManager
					.newKeyguardLock("VerificationActivity");
			// The keyguard stays disabled while this activity lives; onDestroy re-enables it.
			keyguardLock.disableKeyguard();

			// Look up the status bar collapse method by reflection
			statusBarService = getSystemService("statusbar");
			Class<?> sbservice = null;
			try {
				// Keeps the first public method, in getMethods order, whose name contains
				// "collapse"; onWindowFocusChanged invokes it with no arguments and catches a
				// signature mismatch.
				sbservice = Class.forName("android.app.StatusBarManager");
				Method[] methods = sbservice.getMethods();
				for (int i = 0; i < methods.length; i++) {
					if (methods[i].getName().contains("collapse")) {
						collapseMethod = methods[i];
						break;
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			Typeface typeface = Typeface.createFromAsset(this.getAssets(),
					"gothic.ttf");
			timeView = (TextView) findViewById(R.id.vs_lock_time);
			timeView.setTypeface(typeface);
			dateView = (TextView) findViewById(R.id.vs_lock_date);
			dateView.setTypeface(typeface);
			timeReceiver = new TimeReceiver(this);

		}
	}

	/**
	 * The null checks are needed because the tutorial branch of onCreate leaves these fields null.
	 */
	protected void onDestroy() {
		super.onDestroy();

		if (speakerBitmap != null && !speakerBitmap.isRecycled()) {
			speakerBitmap.recycle();
		}
		if (soundPlayer != null) {
			soundPlayer.release();
		}
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}

	public void onDismiss(DialogInterface dialog) {
		// Flag 2 is added while the dialog is hidden and removed in onShow; any dismissal without
		// verification resets the lock view for a new try.
		lockView.addFlags(2);
		if (verifyDialog.verified) {
			unlock(true);
		} else {
			lockView.reset();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back returns true, so it is consumed and the activity stays; other keys get default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		lockView.removeFlags(1);
		unregisterReceiver(timeReceiver);
		MobclickAgent.onPause(this);
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();

		boolean useWallpaper = getSharedPreferences(
				"personalize", MODE_PRIVATE).getBoolean(
				"use_wallpaper", false);
		if (useWallpaper) {
			WallpaperManager wallpaper = WallpaperManager.getInstance(this);
			Drawable drawable = wallpaper.getFastDrawable();
			rootLayout.setBackgroundDrawable(drawable);
		} else {
			rootLayout.setBackgroundResource(R.drawable.vs_verification_bg);
		}

		lockView.addFlags(1);

		if (PersonalizeSettings.isFullscreen(this)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		registerReceiver(timeReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));
		updateTimeDisplay();

		// The first resume after creation skips the secure keyguard exit; later resumes request it
		// unless exitAllowed is set, and the result goes to exitResult.
		if (this.firstResume) {
			this.firstResume = false;
		} else if (!this.exitAllowed) {
			keyguardManager.exitKeyguardSecurely(this.exitResult);
		}

		MobclickAgent.onResume(this);
	}

	public void onShow(DialogInterface dialog) {
		lockView.removeFlags(2);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			VibratorHelper.getInstance(this).vibrate();
		}
		return false;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		if (!hasFocus) {
			// When focus is lost and the status bar is not set to show, the reflected collapse
			// method is invoked, if it was found.
			if (PersonalizeSettings.isStatusbarShown(this)) {

			} else if (collapseMethod != null) {
				try {
					collapseMethod.invoke(statusBarService);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			}
		}

	}
}
