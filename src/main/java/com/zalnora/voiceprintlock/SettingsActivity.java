/*
 * Settings screen that shows the stored lock, security and personalization preferences as a list
 * of rows and writes the user's changes back. onCreate binds each row layout and, where one
 * exists, its check box, with the activity as the click, touch and checked-change listener.
 * onResume reloads the displayed states from SecurityPrefs, LockPrefs, PersonalizeSettings, the
 * device policy service and the "personalize" preference file, so changes made in other screens
 * show on return. Tapping a row does one of two things: it flips the row's check box, which leads
 * to onCheckedChanged where the change is committed, or it opens another activity or a choice
 * dialog.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zalnora.voiceprintlock.lockscreen.LockScreenLauncher;
import com.zalnora.voiceprintlock.lockscreen.LockScreenService;
import com.zalnora.voiceprintlock.onetouchlock.OneTouchLock;
import com.zalnora.voiceprintlock.onetouchlock.VSDeviceAdmin;
import com.zalnora.voiceprintlock.record.VoiceprintFileManager;
import com.zalnora.voiceprintlock.update.UpdateChecker;

/**
 * One instance is the listener for every row and dispatches on the view id in onClick, onTouch and
 * onCheckedChanged.
 */
public class SettingsActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Always the activity itself; used where a Context is passed, such as toasts, string lookups
	 * and the dual-lock dialog.
	 */
	Context activityContext;
	private RelativeLayout lockLayout;
	private CheckBox lockCheckBox;
	private RelativeLayout enableSecurityLayout;
	private CheckBox enableSecurityCheckBox;
	private RelativeLayout voiceLayout;
	private TextView voicePrimaryText;
	private TextView voiceDetail;
	private RelativeLayout numLayout;
	private TextView numPrimary;
	private TextView numDetail;
	private RelativeLayout secLevelLayout;
	/**
	 * Package-private, unlike most views here, so other classes in this package can reach it.
	 */
	TextView secLevelDetail;
	private RelativeLayout lockDelayLayout;
	TextView lockDelayDetail;
	private RelativeLayout disableHomeLayout;
	private RelativeLayout dualLockLayout;
	private RelativeLayout oneTouchLockLayout;
	/**
	 * Package-private like the two detail labels above; its listener is swapped out temporarily in
	 * onResume.
	 */
	CheckBox oneTouchLockCheckBox;
	private RelativeLayout installShortcutLayout;
	private TextView installShortcutPrimary;
	private RelativeLayout useWallpaperLayout;
	private CheckBox useWallpaperCheckBox;
	private RelativeLayout fullScreenLayout;
	private CheckBox fullScreenCheckBox;
	private RelativeLayout statusBarLayout;
	private TextView statusBarTitle;
	private CheckBox statusBarCheckBox;
	private RelativeLayout soundLayout;
	private CheckBox soundCheckBox;
	private RelativeLayout vibratorLayout;
	private CheckBox vibratorCheckBox;
	private RelativeLayout timeIn24Layout;
	private CheckBox timeIn24CheckBox;
	private RelativeLayout recommendLayout;
	private RelativeLayout updateLayout;
	private TextView updateDetail;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		// requestWindowFeature has to run before setContentView, because the framework rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_settings);

		lockLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_lock);
		lockLayout.setOnClickListener(this);
		lockCheckBox = (CheckBox) findViewById(R.id.vs_settings_checkbox_lock);
		lockCheckBox.setOnCheckedChangeListener(this);

		enableSecurityLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_enable_security);
		enableSecurityLayout.setOnClickListener(this);
		// Besides clicks, this row also gets a touch listener. onTouch can consume the touch
		// before a click forms, which blocks toggling until both a voice and a password exist.
		enableSecurityLayout.setOnTouchListener(this);
		enableSecurityCheckBox = (CheckBox) findViewById(R.id.vs_settings_checkbox_enable_security);
		enableSecurityCheckBox.setOnCheckedChangeListener(this);

		voiceLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_voice);
		voiceLayout.setOnClickListener(this);
		voicePrimaryText = (TextView) findViewById(R.id.vs_settings_tv_voice_primary);
		voiceDetail = (TextView) findViewById(R.id.vs_settings_tv_voice_detail);

		numLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_num);
		numLayout.setOnClickListener(this);
		numPrimary = (TextView) findViewById(R.id.vs_settings_tv_num_primary);
		numDetail = (TextView) findViewById(R.id.vs_settings_tv_num_detail);

		secLevelLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_sec_level);
		secLevelLayout.setOnClickListener(this);
		secLevelDetail = (TextView) findViewById(R.id.vs_settings_tv_sec_level_detail);

		lockDelayLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_lock_delay);
		lockDelayLayout.setOnClickListener(this);
		lockDelayDetail = (TextView) findViewById(R.id.vs_settings_tv_lock_delay_detail);

		disableHomeLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_disable_home);
		disableHomeLayout.setOnClickListener(this);

		dualLockLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_dual_lock);
		dualLockLayout.setOnClickListener(this);

		oneTouchLockLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_one_touch_lock);
		oneTouchLockLayout.setOnClickListener(this);
		oneTouchLockCheckBox = (CheckBox) findViewById(R.id.vs_settings_checkbox_one_touch_lock);
		oneTouchLockCheckBox.setOnCheckedChangeListener(this);

		installShortcutLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_install_shortcut);
		installShortcutLayout.setOnClickListener(this);
		installShortcutPrimary = (TextView) findViewById(R.id.vs_settings_tv_install_shortcut_primary);

		useWallpaperLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_use_wallpaper);
		useWallpaperLayout.setOnClickListener(this);
		useWallpaperCheckBox = (CheckBox) findViewById(R.id.vs_settings_checkbox_use_wallpaper);
		useWallpaperCheckBox.setOnCheckedChangeListener(this);

		fullScreenLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_full_screen);
		fullScreenLayout.setOnClickListener(this);
		fullScreenCheckBox = (CheckBox) findViewById(R.id.vs_settings_checkbox_full_screen);
		fullScreenCheckBox.setOnCheckedChangeListener(this);

		statusBarLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_status_bar);
		statusBarLayout.setOnClickListener(this);
		statusBarTitle = (TextView) findViewById(R.id.vs_settings_tv_status_bar_primary);
		statusBarCheckBox = (CheckBox) findViewById(R.id.vs_settings_checkbox_status_bar);
		statusBarCheckBox.setOnCheckedChangeListener(this);

		soundLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_sound);
		soundLayout.setOnClickListener(this);
		soundCheckBox = (CheckBox) findViewById(R.id.vs_settings_checkbox_sound);
		soundCheckBox.setOnCheckedChangeListener(this);

		vibratorLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_vibrator);
		vibratorLayout.setOnClickListener(this);
		vibratorCheckBox = (CheckBox) findViewById(R.id.vs_settings_checkbox_vibrator);
		vibratorCheckBox.setOnCheckedChangeListener(this);

		timeIn24Layout = (RelativeLayout) findViewById(R.id.vs_settings_layout_timein24);
		timeIn24Layout.setOnClickListener(this);
		timeIn24CheckBox = (CheckBox) findViewById(R.id.vs_settings_checkbox_timein24);
		timeIn24CheckBox.setOnCheckedChangeListener(this);

		recommendLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_recommend);
		recommendLayout.setOnClickListener(this);

		updateLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_update);
		updateLayout.setOnClickListener(this);
		updateDetail = (TextView) findViewById(R.id.vs_settings_tv_update_detail);
		// Falls back to an empty label when the package lookup fails. The version is read once
		// here, not on each resume.
		String versionName = "";
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		updateDetail.setText(versionName);

		feedbackLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_feedback);
		feedbackLayout.setOnClickListener(this);

		aboutLayout = (RelativeLayout) findViewById(R.id.vs_settings_layout_about);
		aboutLayout.setOnClickListener(this);

		// Runs once per creation, after every view is bound, not on each resume.
		VoiceprintFileManager.uploadPending(activityContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// setChecked fires onCheckedChanged whenever the stored value differs from the box's
		// current state, so these syncs can run the same handlers as a user tap; only the
		// one-touch box below is shielded from that.
		lockCheckBox.setChecked(LockPrefs.isVoiceLockOn(this));
		enableSecurityCheckBox.setChecked(SecurityPrefs
				.isSecurityEnabled(this));
		// The voice and number rows switch between set-up and reset wording. The detail line is
		// made invisible rather than gone, so the row keeps its height.
		if (SecurityPrefs.isVoiceRegistered(this)) {
			voicePrimaryText.setText(R.string.vs_settings_item_reset_voice);
			voiceDetail.setVisibility(View.INVISIBLE);
		} else {
			voicePrimaryText.setText(R.string.vs_settings_item_voice);
			voiceDetail.setVisibility(View.VISIBLE);
		}

		// A null password means none has been set. The same test drives the number row in onClick
		// and the hints in onTouch.
		if (SecurityPrefs.getPassword(this) != null) {
			numPrimary.setText(R.string.vs_settings_item_reset_num);
			numDetail.setVisibility(View.INVISIBLE);
		} else {
			numPrimary.setText(R.string.vs_settings_item_num);
			numDetail.setVisibility(View.VISIBLE);
		}

		// Levels 0, 1 and 2 map to low, medium and high. Any other value leaves the label as it
		// was.
		int securityLevel = SecurityPrefs.getSecurityLevel(this);
		if (securityLevel == 0) {
			secLevelDetail.setText(R.string.vs_sec_level_low);
		} else if (securityLevel == 1) {
			secLevelDetail.setText(R.string.vs_sec_level_medium);
		} else if (securityLevel == 2) {
			secLevelDetail.setText(R.string.vs_sec_level_high);
		}

		// The delay is in milliseconds: 0, 30 000, 180 000 and 900 000 are the recognized values,
		// the same four the delay dialog in onClick checks. Any other value keeps the label
		// unchanged.
		int delay = SecurityPrefs.getLockDelay(this);
		switch (delay) {
		case 0:
			lockDelayDetail.setText(R.string.vs_lock_delay_0);
			break;

		case 30 * 1000:
			lockDelayDetail.setText(R.string.vs_lock_delay_3);
			break;

		case 3 * 60 * 1000:
			lockDelayDetail.setText(R.string.vs_lock_delay_15);
			break;

		case 15 * 60 * 1000:
			lockDelayDetail.setText(R.string.vs_lock_delay_30);
			break;
		default:
			break;
		}

		// One-touch lock counts as on exactly when VSDeviceAdmin is an active device
		// administrator, so the box mirrors the system state instead of a stored preference.
		ComponentName cn = new ComponentName(this, VSDeviceAdmin.class);
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		boolean isAdminActive = dpm.isAdminActive(cn);
		// The listener is detached while syncing. Otherwise setChecked would run onCheckedChanged,
		// opening the activation dialog for true or removing the admin for false.
		oneTouchLockCheckBox.setOnCheckedChangeListener(null);
		oneTouchLockCheckBox.setChecked(isAdminActive);
		// The shortcut row is only usable while the admin is active.
		installShortcutLayout.setEnabled(isAdminActive);
		installShortcutPrimary.setEnabled(isAdminActive);
		oneTouchLockCheckBox.setOnCheckedChangeListener(this);

		// Read straight from the personalize file, under the same key onCheckedChanged writes, and
		// defaulting to off.
		useWallpaperCheckBox.setChecked(getSharedPreferences("personalize",
				MODE_PRIVATE).getBoolean("use_wallpaper", false));

		fullScreenCheckBox.setChecked(PersonalizeSettings
				.isFullscreen(this));

		statusBarCheckBox.setChecked(PersonalizeSettings
				.isStatusbarShown(this));
		// In full-screen mode the status-bar option doesn't apply, so its row and title are
		// disabled and its box hidden. These are the same states onCheckedChanged sets after a
		// successful full-screen commit.
		boolean isFullScreen = fullScreenCheckBox.isChecked();
		if (isFullScreen) {
			statusBarLayout.setEnabled(false);
			statusBarTitle.setEnabled(false);
			statusBarCheckBox.setVisibility(View.INVISIBLE);
		} else {
			statusBarLayout.setEnabled(true);
			statusBarTitle.setEnabled(true);
			statusBarCheckBox.setVisibility(View.VISIBLE);
		}

		soundCheckBox.setChecked(PersonalizeSettings
				.isSoundEnabled(this));

		vibratorCheckBox.setChecked(PersonalizeSettings
				.isVibratorEnabled(this));

		timeIn24CheckBox.setChecked(PersonalizeSettings
				.isTimeIn24(this));
		// A stored model version below 5 brings up a dialog that can't be cancelled, so the user
		// must pick one of its two buttons. Since this check runs on every resume, the dialog
		// comes back each time while the stored version stays below 5.
		if (SecurityPrefs.loadModelVersion(this) < 5) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.vs_model_title)
					.setMessage(R.string.vs_model_hint)
					.setCancelable(false)
					.setPositiveButton(R.string.vs_model_yes,
							new ResetPasswordClickListener(this))
					.setNegativeButton(R.string.vs_model_no,
							new FinishActivityClickListener(this)).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume, so the analytics library gets matching
		// resume and pause calls.
		MobclickAgent.onPause(this);
	}

	/**
	 * Chooses the voice flow. A registered voice with a model version of at least 5 goes through
	 * PreverifyActivity with type 0; the number row uses type 1. Every other case, including a
	 * registered voice on an older model, goes straight to RegistryActivity.
	 */
	final void startVoiceSetup() {
		Intent intent;
		if (SecurityPrefs.isVoiceRegistered(this)
				&& SecurityPrefs.loadModelVersion(this) >= 5) {
			intent = new Intent(this, PreverifyActivity.class);
			intent.putExtra("type", 0);
		} else {
			intent = new Intent(this, RegistryActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * Returning true consumes the event, so the row's click, and with it the check-box toggle,
	 * never happens. Returning false lets normal touch handling continue.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consume the touch and show a hint while voice or password is not yet set up
		boolean processed = false;
		switch (v.getId()) {
		case R.id.vs_settings_layout_enable_security:
			// Checks go from the broadest case down. With neither voice nor password, the first
			// hint shows; with only the password, the second; with only the voice, the third. With
			// both set, nothing is consumed.
			if (!SecurityPrefs.isVoiceRegistered(this)
					&& SecurityPrefs.getPassword(this) == null) {
				Toast.makeText(this, R.string.vs_settings_toast_reg1, Toast.LENGTH_SHORT).show();
				processed = true;
			} else if (!SecurityPrefs.isVoiceRegistered(this)) {
				Toast.makeText(this, R.string.vs_settings_toast_reg2, Toast.LENGTH_SHORT).show();
				processed = true;
			} else if (SecurityPrefs.getPassword(this) == null) {
				Toast.makeText(this, R.string.vs_settings_toast_reg3, Toast.LENGTH_SHORT).show();
				processed = true;
			}
			break;

		default:
			break;
		}
		return processed;
	}

	/**
	 * Rows with a check box only flip it and leave the real work to onCheckedChanged, so a row tap
	 * and a direct box tap share one path. The other rows launch activities or dialogs.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		Dialog dialog;
		View view;
		switch (v.getId()) {
		case R.id.vs_settings_layout_lock:
			lockCheckBox.setChecked(!lockCheckBox.isChecked());
			break;

		case R.id.vs_settings_layout_enable_security:
			enableSecurityCheckBox.setChecked(!enableSecurityCheckBox.isChecked());
			break;

		case R.id.vs_settings_layout_voice:
			startVoiceSetup();
			break;

		case R.id.vs_settings_layout_num:
			// With no password yet, PwdActivity opens directly; an existing password must first
			// pass PreverifyActivity with type 1.
			if (SecurityPrefs.getPassword(this) == null) {
				intent = new Intent(this, PwdActivity.class);
			} else {
				intent = new Intent(this, PreverifyActivity.class);
				intent.putExtra("type", 1);
			}
			startActivity(intent);
			break;

		case R.id.vs_settings_layout_sec_level:
			view = View.inflate(this, R.layout.dialog_sec_level, null);
			RadioButton btnLow = (RadioButton) view.findViewById(R.id.vs_sec_level_low);
			RadioButton btnMedium = (RadioButton) view.findViewById(R.id.vs_sec_level_medium);
			RadioButton btnHigh = (RadioButton) view.findViewById(R.id.vs_sec_level_high);
			// All buttons are cleared first, then the one for the stored level is checked. With an
			// unrecognized level, none is selected.
			btnLow.setChecked(false);
			btnMedium.setChecked(false);
			btnHigh.setChecked(false);
			int securityLevel = SecurityPrefs.getSecurityLevel(this);
			if (securityLevel == 0) {
				btnLow.setChecked(true);
			} else if (securityLevel == 1) {
				btnMedium.setChecked(true);
			} else if (securityLevel == 2) {
				btnHigh.setChecked(true);
			}
			// The listeners are attached after show. Each receives the activity and the dialog.
			dialog = new Dialog(this, R.style.vs_settings_dialog);
			dialog.setContentView(view);
			dialog.show();
			btnLow.setOnClickListener(new SecurityLowClickListener(this, dialog));
			btnMedium.setOnClickListener(new SecurityMediumClickListener(this, dialog));
			btnHigh.setOnClickListener(new SecurityHighClickListener(this,dialog));
			break;

		case R.id.vs_settings_layout_lock_delay:
			view = View.inflate(this, R.layout.dialog_lock_delay, null);
			RadioButton btn0 = (RadioButton) view.findViewById(R.id.vs_lock_delay_0);
			RadioButton btn3 = (RadioButton) view.findViewById(R.id.vs_lock_delay_3);
			RadioButton btn15 = (RadioButton) view.findViewById(R.id.vs_lock_delay_15);
			RadioButton btn30 = (RadioButton) view.findViewById(R.id.vs_lock_delay_30);
			btn0.setChecked(false);
			btn3.setChecked(false);
			btn15.setChecked(false);
			btn15.setChecked(false);
			// Uses the same four millisecond values as onResume, each selecting one button; any
			// other delay leaves the buttons as set above.
			int delay = SecurityPrefs.getLockDelay(this);
			switch (delay) {
			case 0:
				btn0.setChecked(true);
				break;

			case 30 * 1000:
				btn3.setChecked(true);
				break;

			case 3 * 60 * 1000:
				btn15.setChecked(true);
				break;

			case 15 * 60 * 1000:
				btn30.setChecked(true);
				break;
			default:
				break;
			}
			dialog = new Dialog(this, R.style.vs_settings_dialog);
			dialog.setContentView(view);
			dialog.show();
			// Each delay button gets its own listener holding the activity and this dialog.
			btn0.setOnClickListener(new NoLockDelayClickListener(this, dialog));
			btn3.setOnClickListener(new Delay30sClickListener(this, dialog));
			btn15.setOnClickListener(new Delay3minClickListener(this, dialog));
			btn30.setOnClickListener(new Delay15minClickListener(this, dialog));
			break;

		case R.id.vs_settings_layout_disable_home:
			intent = new Intent(this, DisableHomeActivity.class);
			startActivity(intent);
			break;

		case R.id.vs_settings_layout_dual_lock:
			// The activity is passed both as owner and as context. The OK button is wired to
			// SetScreenPasswordClickListener.
			DualLockDialog dualLockDialog = new DualLockDialog(this, activityContext);
			dualLockDialog.setTitle(R.string.vs_duallock_title);
			dualLockDialog.setMessage(activityContext.getString(R.string.vs_duallock_msg_processing));
			dualLockDialog.setButton(DialogInterface.BUTTON_POSITIVE, activityContext.getString(R.string.vs_dialog_ok),
					new SetScreenPasswordClickListener(this));
			dualLockDialog.show();
			break;

		case R.id.vs_settings_layout_one_touch_lock:
			oneTouchLockCheckBox.setChecked(!oneTouchLockCheckBox.isChecked());
			break;

		case R.id.vs_settings_layout_install_shortcut:
			// The row is only enabled while the device admin is active, as set in onResume and in
			// the one-touch case of onCheckedChanged.
			OneTouchLock.installShortcut(this);
			break;

		case R.id.vs_settings_layout_use_wallpaper:
			useWallpaperCheckBox.setChecked(!useWallpaperCheckBox.isChecked());
			break;

		case R.id.vs_settings_layout_full_screen:
			fullScreenCheckBox.setChecked(!fullScreenCheckBox.isChecked());
			break;

		case R.id.vs_settings_layout_status_bar:
			statusBarCheckBox.setChecked(!statusBarCheckBox.isChecked());
			break;

		case R.id.vs_settings_layout_sound:
			soundCheckBox.setChecked(!soundCheckBox.isChecked());
			break;

		case R.id.vs_settings_layout_vibrator:
			vibratorCheckBox.setChecked(!vibratorCheckBox.isChecked());
			break;

		case R.id.vs_settings_layout_timein24:
			timeIn24CheckBox.setChecked(!timeIn24CheckBox.isChecked());
			break;

		case R.id.vs_settings_layout_recommend:
			// Hands a plain-text recommendation to whichever app handles ACTION_SEND.
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.vs_settings_recommend_content));
			startActivity(intent);
			break;

		case R.id.vs_settings_layout_update:
			// The activity serves both as the host that runs the dialogs on the UI thread and as
			// their context.
			UpdateChecker checker = new UpdateChecker(this, this);
			checker.checkUpdate();
			break;

		case R.id.vs_settings_layout_feedback:
			intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;

		case R.id.vs_settings_layout_about:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Fires for direct taps on a box, for the row toggles in onClick and for setChecked calls in
	 * onResume. Each case must therefore cope with receiving the value that is already stored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences preferences;
		SharedPreferences.Editor edit;
		switch (buttonView.getId()) {
		case R.id.vs_settings_checkbox_lock:
			// Turning the lock on is delegated to LockScreenLauncher. Turning it off stores the
			// flag, shows a toast if the write fails, and then stops LockScreenService either way.
			if (isChecked) {
				LockScreenLauncher.startLockService(SettingsActivity.this);
			} else {
				if (!LockPrefs.setVoiceLockOn(this, false)) {
					Toast.makeText(this, R.string.vs_commit_fail,
							Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent(this, LockScreenService.class);
				stopService(intent);
			}
			break;

		case R.id.vs_settings_checkbox_enable_security:
			// Written with commit rather than apply, so the result is known at once. On failure,
			// toggle flips the box back, which re-enters this method with the previous value.
			preferences = getSharedPreferences("security", MODE_PRIVATE);
			edit = preferences.edit();
			edit.putBoolean("enable_security", isChecked);
			boolean result = edit.commit();
			if (!result) {
				buttonView.toggle();
				Toast.makeText(activityContext, R.string.vs_commit_fail,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.vs_settings_checkbox_one_touch_lock:
			// Checking the box shows an explanation dialog that must be answered, and its two
			// buttons decide what happens next. Unchecking removes the admin at once.
			ComponentName cn = new ComponentName(this, VSDeviceAdmin.class);
			if (isChecked) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.vs_otl_title)
						.setMessage(
								TextStyler.styleText(activityContext,
										R.string.vs_otl_hint))
						.setPositiveButton(R.string.vs_otl_ok,
								new OneTouchLockClickListener(this, cn))
						.setNegativeButton(R.string.vs_otl_cancel,
								new DisableVoiceLockClickListener(this))
						.setCancelable(false).show();
			} else {
				DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
				dpm.removeActiveAdmin(cn);
			}
			// The shortcut row follows the box right away, before the admin is actually granted;
			// onResume later realigns it with the real admin state.
			installShortcutLayout.setEnabled(isChecked);
			installShortcutPrimary.setEnabled(isChecked);
			break;

		case R.id.vs_settings_checkbox_use_wallpaper:
			preferences = getSharedPreferences("personalize", MODE_PRIVATE);
			edit = preferences.edit();
			edit.putBoolean("use_wallpaper", isChecked);
			result = edit.commit();
			if (!result) {
				buttonView.toggle();
				Toast.makeText(activityContext, R.string.vs_commit_fail,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.vs_settings_checkbox_full_screen:
			// The status-bar row is disabled or re-enabled only after the full-screen flag is
			// stored. If the write fails, a toast reports it and the row keeps its current state.
			if (isChecked) {
				boolean commitSuccess = PersonalizeSettings.setFullscreen(
						this, true);
				if (commitSuccess) {
					statusBarLayout.setEnabled(false);
					statusBarTitle.setEnabled(false);
					statusBarCheckBox.setVisibility(View.INVISIBLE);
				} else {
					Toast.makeText(activityContext, R.string.vs_commit_fail,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				boolean commitSuccess = PersonalizeSettings.setFullscreen(
						this, false);
				if (commitSuccess) {
					statusBarLayout.setEnabled(true);
					statusBarTitle.setEnabled(true);
					statusBarCheckBox.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(activityContext, R.string.vs_commit_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.vs_settings_checkbox_status_bar:
			// Each of these four boxes stores one boolean in the personalize file under its own
			// key: statusbar, sound, vibrator and timein24. Unlike the security and wallpaper
			// boxes, a failed commit here shows a toast without flipping the box back.
			preferences = getSharedPreferences("personalize", MODE_PRIVATE);
			edit = preferences.edit();
			edit.putBoolean("statusbar", isChecked);
			result = edit.commit();
			if (!result) {
				Toast.makeText(activityContext, R.string.vs_commit_fail,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.vs_settings_checkbox_sound:
			preferences = getSharedPreferences("personalize", MODE_PRIVATE);
			edit = preferences.edit();
			edit.putBoolean("sound", isChecked);
			result = edit.commit();
			if (!result) {
				Toast.makeText(activityContext, R.string.vs_commit_fail,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.vs_settings_checkbox_vibrator:
			preferences = getSharedPreferences("personalize", MODE_PRIVATE);
			edit = preferences.edit();
			edit.putBoolean("vibrator", isChecked);
			result = edit.commit();
			if (!result) {
				Toast.makeText(activityContext, R.string.vs_commit_fail,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.vs_settings_checkbox_timein24:
			preferences = getSharedPreferences("personalize", MODE_PRIVATE);
			edit = preferences.edit();
			edit.putBoolean("timein24", isChecked);
			result = edit.commit();
			if (!result) {
				Toast.makeText(activityContext, R.string.vs_commit_fail,
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
}
