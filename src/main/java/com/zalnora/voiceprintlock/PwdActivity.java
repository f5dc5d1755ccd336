/*
 * Runs a two-round entry of a four-digit password from an on-screen keypad. Each key press goes
 * through onClick to appendDigit, which shows the digit and posts a PwdCheckTask 300 ms later;
 * checkDigit masks a shown digit with "*" and acts once the last slot is reached. mode holds the
 * round: in round 0 the string from encryptor.sign is kept, and in round 1 a second entry is
 * signed and compared. A match is saved through SecurityPrefs and closes the screen, while a
 * mismatch restarts round 0. Pressing any key also vibrates, via onTouch.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnora.voiceprintlock.security.DeviceSigner;

/**
 * 输入密码界面
 *
 */
public class PwdActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private Button key1Button, key2Button, key3Button, key4Button, key5Button, key6Button, key7Button, key8Button,
			key9Button,key0Button;
	private ImageButton delButton;
	TextView noticeView;
	/**
	 * Four display slots, filled in onCreate; digitCount is both the number of digits shown and
	 * the index of the next free slot.
	 */
	TextView[] digitViews;
	int digitCount;
	/**
	 * Digits typed so far, in order; delete and clearInput keep it in step with the slots.
	 */
	StringBuilder inputBuilder;
	/**
	 * Stays -1 until onCreate sets 0; 0 is the first entry and 1 the confirming entry.
	 */
	int mode = -1;
	DeviceSigner encryptor;
	/**
	 * Signature of the first entry, compared against the confirming entry and saved when they
	 * match.
	 */
	String encryptedPwd;

	Context context;

	/**
	 * Indexes 0 to 3 are written directly, so digitViews must hold at least four slots; called
	 * between the two rounds and after a mismatch.
	 */
	final void clearInput() {
		digitViews[0].setText("");
		digitViews[1].setText("");
		digitViews[2].setText("");
		digitViews[3].setText("");

		digitCount = 0;
		inputBuilder = new StringBuilder();
	}

	/**
	 * Presses beyond the fourth digit are ignored; e.g. with digitCount 1, pressing 7 fills slot 1
	 * and makes digitCount 2.
	 */
	private void appendDigit(int number) {
		if (digitCount < digitViews.length) {
			String str = String.valueOf(number);
			inputBuilder.append(str);
			digitViews[digitCount].setText(str);
			// Posts a PwdCheckTask built with this activity to run 300 ms later on that slot's
			// message queue.
			digitViews[digitCount]
					.postDelayed(new PwdCheckTask(this), 300);
			digitCount++;
		}
	}

	// Masks the shown digit; after the last digit the password is set or confirmed
	static void checkDigit(PwdActivity activity, int index) {
		// Only a non-empty slot is masked, so a slot cleared by delete or clearInput within the
		// delay stays blank.
		if (!activity.digitViews[index].getText().toString().equals("")) {
			activity.digitViews[index].setText("*");
		}
		// Only the last slot (index 3 with four slots) acts on the whole input.
		if (index == activity.digitViews.length - 1) {
			// First round: keep the signature, empty the slots and switch to the confirming round.
			if (activity.mode == 0) {
				activity.encryptedPwd = activity.encryptor.sign(activity.inputBuilder.toString());
				activity.clearInput();
				activity.mode = 1;
				activity.noticeView.setText(R.string.vs_pwd_init_notice2);
			} else if (activity.mode == 1) {
				// Confirming round: the new input is signed the same way and compared as strings.
				String pwd = activity.encryptor.sign(activity.inputBuilder.toString());
				if (pwd.equals(activity.encryptedPwd)) {
					// If saving fails a toast is shown, but the activity still finishes.
					if (!SecurityPrefs.savePassword(activity.context, activity.encryptedPwd)) {
						Toast.makeText(activity.context, R.string.vs_commit_fail, Toast.LENGTH_SHORT).show();
					}
					activity.finish();
				} else {
					// A mismatch drops the first entry and starts over from round 0.
					activity.mode = 0;
					activity.clearInput();
					activity.noticeView.setText(R.string.vs_pwd_init_error1);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.vs_pwd_keycode_1:
			appendDigit(1);
			break;
		case R.id.vs_pwd_keycode_2:
			appendDigit(2);
			break;
		case R.id.vs_pwd_keycode_3:
			appendDigit(3);
			break;
		case R.id.vs_pwd_keycode_4:
			appendDigit(4);
			break;
		case R.id.vs_pwd_keycode_5:
			appendDigit(5);
			break;
		case R.id.vs_pwd_keycode_6:
			appendDigit(6);
			break;
		case R.id.vs_pwd_keycode_7:
			appendDigit(7);
			break;
		case R.id.vs_pwd_keycode_8:
			appendDigit(8);
			break;
		case R.id.vs_pwd_keycode_9:
			appendDigit(9);
			break;
		case R.id.vs_pwd_keycode_0:
			appendDigit(0);
			break;
		// The slot and the builder are each guarded separately, so delete with nothing entered
		// changes nothing.
		case R.id.vs_pwd_keycode_del:
			if (digitCount > 0) {
				digitViews[digitCount - 1].setText("");
				digitCount--;
			}

			int length = inputBuilder.length();
			if (length > 0) {
				inputBuilder.deleteCharAt(length - 1);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pwd);

		noticeView = (TextView) findViewById(R.id.vs_pwd_notice);

		// Four slots, matching clearInput's fixed indexes and checkDigit's last index.
		digitViews = new TextView[4];
		digitViews[0] = (TextView) findViewById(R.id.vs_pwd_num0);
		digitViews[1] = (TextView) findViewById(R.id.vs_pwd_num1);
		digitViews[2] = (TextView) findViewById(R.id.vs_pwd_num2);
		digitViews[3] = (TextView) findViewById(R.id.vs_pwd_num3);

		digitCount = 0;
		inputBuilder = new StringBuilder();

		// Each key gets both listeners: the touch listener vibrates and the click listener enters
		// the digit.
		key0Button = (Button) findViewById(R.id.vs_pwd_keycode_0);
		key0Button.setOnClickListener(this);
		key0Button.setOnTouchListener(this);

		key1Button = (Button) findViewById(R.id.vs_pwd_keycode_1);
		key1Button.setOnClickListener(this);
		key1Button.setOnTouchListener(this);

		key2Button = (Button) findViewById(R.id.vs_pwd_keycode_2);
		key2Button.setOnClickListener(this);
		key2Button.setOnTouchListener(this);

		key3Button = (Button) findViewById(R.id.vs_pwd_keycode_3);
		key3Button.setOnClickListener(this);
		key3Button.setOnTouchListener(this);

		key4Button = (Button) findViewById(R.id.vs_pwd_keycode_4);
		key4Button.setOnClickListener(this);
		key4Button.setOnTouchListener(this);

		key5Button = (Button) findViewById(R.id.vs_pwd_keycode_5);
		key5Button.setOnClickListener(this);
		key5Button.setOnTouchListener(this);

		key6Button = (Button) findViewById(R.id.vs_pwd_keycode_6);
		key6Button.setOnClickListener(this);
		key6Button.setOnTouchListener(this);

		key7Button = (Button) findViewById(R.id.vs_pwd_keycode_7);
		key7Button.setOnClickListener(this);
		key7Button.setOnTouchListener(this);

		key8Button = (Button) findViewById(R.id.vs_pwd_keycode_8);
		key8Button.setOnClickListener(this);
		key8Button.setOnTouchListener(this);

		key9Button = (Button) findViewById(R.id.vs_pwd_keycode_9);
		key9Button.setOnClickListener(this);
		key9Button.setOnTouchListener(this);

		delButton = (ImageButton) findViewById(R.id.vs_pwd_keycode_del);
		delButton.setOnClickListener(this);
		delButton.setOnTouchListener(this);

		// The signer must exist before mode becomes 0, since checkDigit calls it as soon as four
		// digits are in.
		encryptor = new DeviceSigner(this);

		mode = 0;
		noticeView.setText(R.string.vs_pwd_init_notice1);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Vibrates on press down only; returning false leaves the event unconsumed so the click
		// still fires.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			VibratorHelper.getInstance(this).vibrate();
		}
		return false;
	}

}
