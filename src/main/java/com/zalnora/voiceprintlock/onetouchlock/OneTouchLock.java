/*
 * Locks the device at once through the device-policy service and finishes, and offers two static
 * helpers: one asks the user to make VSDeviceAdmin an active device administrator, the other
 * broadcasts a launcher request to place a shortcut to this activity. Locking only happens once
 * that admin is active; until then opening the activity just closes it.
 */
package com.zalnora.voiceprintlock.onetouchlock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnora.voiceprintlock.R;
import com.zalnora.voiceprintlock.SettingsActivity;

/**
 * Opened from the home-screen shortcut: locks the screen at once and closes.
 */
public class OneTouchLock extends Activity {

	/**
	 * Asks the user to activate the device administrator.
	 */
	public static void enable(SettingsActivity activity, ComponentName admin) {
		// The system shows its own activation screen with the hint text; nothing here waits for
		// the user's answer.
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				activity.getString(R.string.vs_otl_admin_hint));
		activity.startActivity(intent);
	}

	/**
	 * Puts a shortcut that opens this activity on the home screen.
	 */
	public static void installShortcut(Context context) {
		Intent shortcut = new Intent(context, OneTouchLock.class);
		// The shortcut starts this activity with ACTION_MAIN, like a launcher entry.
		shortcut.setAction(Intent.ACTION_MAIN);
		// Launchers that handle this broadcast add the shortcut with the given name, icon and
		// intent.
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.vs_otl_title));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		// lockNow throws a SecurityException for an app that is not an active admin, so the check
		// comes first.
		if (dpm.isAdminActive(new ComponentName(this, VSDeviceAdmin.class))) {
			dpm.lockNow();
		}
		// Finishing in both cases leaves no window of this activity after the tap.
		finish();
	}
}
