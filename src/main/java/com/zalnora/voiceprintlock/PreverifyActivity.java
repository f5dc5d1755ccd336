/*
 * Asks the user to pass a voice test or a four-digit password before opening the screen chosen by
 * the "type" extra. Type 0 shows the voice panel and leads to RegistryActivity; type 1 shows the
 * keypad and leads to PwdActivity. switchButton flips between the two panels. Typed digits build
 * pwdBuffer and are shown briefly before a delayed task runs. Once the fourth digit is in,
 * maskDigit hashes the buffer with DeviceSigner and compares it to SecurityPrefs.getPassword. The
 * voice path runs through RecordController and a PreverifyRecordListener.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnora.voiceprintlock.sound.AlertSoundPlayer;
import com.zalnora.voiceprintlock.record.RecordController;
import com.zalnora.voiceprintlock.record.VoiceprintFileManager;
import com.zalnora.voiceprintlock.security.DeviceSigner;

public class PreverifyActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener {

	// Controls for voice verification.
	private LinearLayout voiceLayout;
	ImageView speakerView, rollerView;
	RotateAnimation rotateAnimation;
	private TextView codeView;
	TextView voiceResultView;
	private Bitmap volumeBitmap;
	VolumeView volumeView;

	/**
	 * volatile so a value written on one thread is seen by the others; set to -1 when a test
	 * starts.
	 */
	volatile int speakerState;
	float lastScore;

	// Controls for password verification.
	private LinearLayout pwdLayout;
	private Button keycode0Button, keycode1Button, keycode2Button,
			keycode3Button, keycode4Button, keycode5Button, keycode6Button,
			keycode7Button, keycode8Button, keycode9Button;
	private ImageButton deleteButton;
	/**
	 * Four display slots, created in onCreate; the mismatch reset in maskDigit clears indices 0 to
	 * 3 by hand, so it depends on this length.
	 */
	TextView[] pwdDigits;
	/**
	 * Next slot to fill, from 0 to 4; equals the number of digits currently shown.
	 */
	int pwdIndex;
	TextView pwdResultView;

	// Interactions.
	ImageButton switchButton;

	// The page type. 0, page for voiceprint registry. 1, page for password
	// reset.
	private int pageType;
	private TextView titleView;

	AlertSoundPlayer soundPlayer;
	/**
	 * Raw typed digits, kept in step with pwdIndex by appendDigit, delete and the mismatch reset.
	 */
	StringBuilder pwdBuffer;
	DeviceSigner pwdVerifier;
	/**
	 * Last computed hash of pwdBuffer, set in maskDigit.
	 */
	String hashedPwd;
	private RecordController recorder;
	Context context;

	// Opens PwdActivity for password reset or RegistryActivity for voice
	// registry.
	final void openNextScreen() {
		// A pageType other than 0 or 1 only finishes.
		if (pageType == 1) {
			startActivity(new Intent(PreverifyActivity.this,
					PwdActivity.class));
		} else if (pageType == 0) {
			startActivity(new Intent(PreverifyActivity.this,
					RegistryActivity.class));
		}
		finish();
		// Runs after finish(); the activity is still a valid Context until it is destroyed.
		VoiceprintFileManager.uploadPending(this);
	}

	// Used for password digital number display.
	private void appendDigit(int number) {
		// Presses beyond the fourth digit are ignored, so the buffer never grows past four
		// characters.
		if (pwdIndex < pwdDigits.length) {
			String text = String.valueOf(number);
			pwdBuffer.append(text);
			pwdDigits[pwdIndex].setText(text);
			// The digit stays visible for 300 ms before PreverifyStartTask runs on that view's
			// handler.
			pwdDigits[pwdIndex].postDelayed(
					new PreverifyStartTask(this), 300L);
			pwdIndex++;
		}
	}

	// Masks a shown digit and checks the password once the last digit is in.
	static void maskDigit(PreverifyActivity activity, int index) {
		// A slot that was already cleared stays empty instead of showing a mask.
		if (!activity.pwdDigits[index].getText().toString().equals("")) {
			activity.pwdDigits[index].setText("*");
		}
		// The check fires only when called for the last index. Example: typing 1, 2, 3, 4 makes
		// pwdBuffer "1234", which is signed and compared. A match opens the next screen; a
		// mismatch clears all four slots, the index and the buffer, and shows the error.
		if (index == activity.pwdDigits.length - 1) {
			// If no password is saved, equals returns false, so every attempt takes the error
			// branch.
			String savedPwd = SecurityPrefs.getPassword(activity);
			activity.hashedPwd = activity.pwdVerifier.sign(activity.pwdBuffer
					.toString());
			if (activity.hashedPwd.equals(savedPwd)) {
				activity.openNextScreen();
			} else {
				activity.pwdDigits[0].setText("");
				activity.pwdDigits[1].setText("");
				activity.pwdDigits[2].setText("");
				activity.pwdDigits[3].setText("");
				activity.pwdIndex = 0;
				activity.pwdBuffer = new StringBuilder();
				activity.pwdResultView.setVisibility(View.VISIBLE);
				activity.pwdResultView.setText(R.string.vs_pwd_verify_error);
			}
		}
	}

	// Process the interactions.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vs_preverify_speaker:
			// The speaker view toggles: tapping while a test runs stops it, otherwise a new test
			// starts.
			if (recorder.isTesting()) {
				recorder.stopTest();
			} else {
				recorder.startTest(new PreverifyRecordListener(this));
				speakerState = -1;
				voiceResultView
						.setText(R.string.vs_verification_recording);
				// Switching panels is blocked during recording, and nothing in this class
				// re-enables the button.
				switchButton.setEnabled(false);
			}
			break;

		case R.id.vs_lock_switch:
			// Visibility of the voice panel decides the direction, and the two panels are always
			// set opposite each other.
			if (voiceLayout.getVisibility() == View.GONE) {
				voiceLayout.setVisibility(View.VISIBLE);
				pwdLayout.setVisibility(View.GONE);
				switchButton
						.setBackgroundResource(R.drawable.vs_switch_pwd_v);
			} else {
				voiceLayout.setVisibility(View.GONE);
				pwdLayout.setVisibility(View.VISIBLE);
				switchButton
						.setBackgroundResource(R.drawable.vs_switch_mic_v);
			}
			break;

		case R.id.vs_preverify_keycode_0:
			appendDigit(0);
			break;

		case R.id.vs_preverify_keycode_1:
			appendDigit(1);
			break;

		case R.id.vs_preverify_keycode_2:
			appendDigit(2);
			break;

		case R.id.vs_preverify_keycode_3:
			appendDigit(3);
			break;

		case R.id.vs_preverify_keycode_4:
			appendDigit(4);
			break;

		case R.id.vs_preverify_keycode_5:
			appendDigit(5);
			break;

		case R.id.vs_preverify_keycode_6:
			appendDigit(6);
			break;

		case R.id.vs_preverify_keycode_7:
			appendDigit(7);
			break;

		case R.id.vs_preverify_keycode_8:
			appendDigit(8);
			break;

		case R.id.vs_preverify_keycode_9:
			appendDigit(9);
			break;

		case R.id.vs_preverify_keycode_del:
			// Index and buffer are guarded separately, so delete on an empty entry does nothing.
			if (pwdIndex > 0) {
				pwdDigits[pwdIndex - 1].setText("");
				pwdIndex--;
			}
			int len = pwdBuffer.length();
			if (len > 0) {
				pwdBuffer.deleteCharAt(len - 1);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_preverify);

		titleView = (TextView) findViewById(R.id.vs_preverify_title);
		voiceLayout = (LinearLayout) findViewById(R.id.vs_preverify_layout_voice);
		pwdLayout = (LinearLayout) findViewById(R.id.vs_preverify_layout_pwd);
		switchButton = (ImageButton) findViewById(R.id.vs_lock_switch);
		switchButton.setOnClickListener(this);
		// -1 when the extra is absent, which falls into the finish branch.
		pageType = getIntent().getIntExtra("type", -1);
		if (pageType == 0) {
			titleView
					.setText(R.string.vs_settings_item_reset_voice);
			voiceLayout.setVisibility(View.VISIBLE);
			pwdLayout.setVisibility(View.GONE);
			switchButton
					.setBackgroundResource(R.drawable.vs_switch_pwd_v);
		} else if (pageType == 1) {
			titleView
					.setText(R.string.vs_settings_item_reset_num);
			voiceLayout.setVisibility(View.GONE);
			pwdLayout.setVisibility(View.VISIBLE);
			switchButton
					.setBackgroundResource(R.drawable.vs_switch_mic_v);
		} else {
			// finish() does not return, so the rest of onCreate still runs and sets up the views.
			finish();
		}

		speakerView = (ImageView) findViewById(R.id.vs_preverify_speaker);
		speakerView.setOnClickListener(this);
		rollerView = (ImageView) findViewById(R.id.vs_preverify_speaker_roller);
		// One full turn per second about the view's centre, linear and repeating forever; it is
		// only configured here, not started.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000L);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation
				.setAnimationListener(new PreverifyAnimationListener(this));

		volumeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.vs_speaker_volume);
		volumeView = (VolumeView) findViewById(R.id.vs_preverify_speaker_volume);
		// The bitmap is owned by this activity and recycled in onDestroy.
		volumeView.setImage(volumeBitmap);

		codeView = (TextView) findViewById(R.id.vs_preverify_code);
		// Shows the text from SecurityPrefs.getRegisterCode.
		codeView.setText(SecurityPrefs.getRegisterCode(this));
		voiceResultView = (TextView) findViewById(R.id.vs_preverify_voice_result);
		voiceResultView
				.setText(R.string.vs_verification_notice);

		soundPlayer = new AlertSoundPlayer();
		soundPlayer.load(this);

		// Fixed at four, which sets the password length that maskDigit checks.
		pwdDigits = new TextView[4];
		pwdDigits[0] = (TextView) findViewById(R.id.vs_preverify_num0);
		pwdDigits[1] = (TextView) findViewById(R.id.vs_preverify_num1);
		pwdDigits[2] = (TextView) findViewById(R.id.vs_preverify_num2);
		pwdDigits[3] = (TextView) findViewById(R.id.vs_preverify_num3);
		pwdIndex = 0;
		pwdResultView = (TextView) findViewById(R.id.vs_preverify_pwd_result);
		pwdResultView.setVisibility(View.INVISIBLE);

		keycode0Button = (Button) findViewById(R.id.vs_preverify_keycode_0);
		keycode0Button.setOnClickListener(this);
		// Each key gets both listeners: onTouch vibrates on press, and onClick handles the digit.
		keycode0Button.setOnTouchListener(this);
		keycode1Button = (Button) findViewById(R.id.vs_preverify_keycode_1);
		keycode1Button.setOnClickListener(this);
		keycode1Button.setOnTouchListener(this);
		keycode2Button = (Button) findViewById(R.id.vs_preverify_keycode_2);
		keycode2Button.setOnClickListener(this);
		keycode2Button.setOnTouchListener(this);
		keycode3Button = (Button) findViewById(R.id.vs_preverify_keycode_3);
		keycode3Button.setOnClickListener(this);
		keycode3Button.setOnTouchListener(this);
		keycode4Button = (Button) findViewById(R.id.vs_preverify_keycode_4);
		keycode4Button.setOnClickListener(this);
		keycode4Button.setOnTouchListener(this);
		keycode5Button = (Button) findViewById(R.id.vs_preverify_keycode_5);
		keycode5Button.setOnClickListener(this);
		keycode5Button.setOnTouchListener(this);
		keycode6Button = (Button) findViewById(R.id.vs_preverify_keycode_6);
		keycode6Button.setOnClickListener(this);
		keycode6Button.setOnTouchListener(this);
		keycode7Button = (Button) findViewById(R.id.vs_preverify_keycode_7);
		keycode7Button.setOnClickListener(this);
		keycode7Button.setOnTouchListener(this);
		keycode8Button = (Button) findViewById(R.id.vs_preverify_keycode_8);
		keycode8Button.setOnClickListener(this);
		keycode8Button.setOnTouchListener(this);
		keycode9Button = (Button) findViewById(R.id.vs_preverify_keycode_9);
		keycode9Button.setOnClickListener(this);
		keycode9Button.setOnTouchListener(this);
		deleteButton = (ImageButton) findViewById(R.id.vs_preverify_keycode_del);
		deleteButton.setOnClickListener(this);
		deleteButton.setOnTouchListener(this);

		pwdBuffer = new StringBuilder();
		// Its sign output is what maskDigit compares against SecurityPrefs.getPassword.
		pwdVerifier = new DeviceSigner(this);
		
		if (recorder == null) {
			recorder = new RecordController(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips a bitmap that is null or already recycled.
		if ((volumeBitmap != null) && (!volumeBitmap.isRecycled())) {
			volumeBitmap.recycle();
		}
		if (soundPlayer != null) {
			soundPlayer.release();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			VibratorHelper.getInstance(this).vibrate();
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}
}
