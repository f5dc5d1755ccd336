package com.zalnora.voiceprintlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalnora.voiceprintlock.lockscreen.LockScreenService;
import com.zalnora.voiceprintlock.onetouchlock.OneTouchLock;
import com.zalnora.voiceprintlock.onetouchlock.VSDeviceAdmin;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Exercises SettingsActivity row by row: the voice-lock switch, the guarded security switch, the
 * level and delay pickers, the personal options, the dual lock, one-touch lock and the row
 * shortcuts. Most tests first call register() and build the screen with open(), so rows read the
 * current prefs. Dialog buttons are pressed through clickButton, which idles the main looper so
 * the work they post has run before the assertions.
 */
public class SettingsTest extends Host {
    /**
     * A new activity on each call, used to check what is shown when the screen is reopened.
     */
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void voiceLockRowStartsAndStopsTheService() throws Exception {
        register();
        SettingsActivity settings = open();
        // The first click turns the voice lock on and starts LockScreenService. The second turns
        // it off and stops the service.
        settings.findViewById(R.id.vs_settings_layout_lock).performClick();
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(LockPrefs.isVoiceLockOn(app));
        settings.findViewById(R.id.vs_settings_layout_lock).performClick();
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(LockPrefs.isVoiceLockOn(app));
    }

    /** A finger's tap: the row's touch listener sees it before any click. */
    private static void tap(View row) {
        // DOWN and UP at (1, 1), 50 ms apart, delivered straight to the row. Idling afterwards
        // runs anything the listener posts, such as toasts.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(row.getContext().getMainLooper()).idle();
    }

    /**
     * Presses a button on the latest dialog, which must be an AlertDialog, then drains the looper.
     */
    private void clickButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void enableSecurityIsGuardedUntilVoiceAndPasswordAreSet() throws Exception {
        SettingsActivity settings = open();
        View row = settings.findViewById(R.id.vs_settings_layout_enable_security);
        tap(row);
        // With no voice registered, the row only shows the reg1 toast.
        assertEquals(app.getString(R.string.vs_settings_toast_reg1), ShadowToast.getTextOfLatestToast());
        SecurityPrefs.setVoiceRegistered(app);
        tap(row);
        // With the voice registered but no password, the tap shows the reg3 toast and still turns
        // security on.
        assertEquals(app.getString(R.string.vs_settings_toast_reg3), ShadowToast.getTextOfLatestToast());
        assertTrue(SecurityPrefs.isSecurityEnabled(app));
        register();
        int toasts = ShadowToast.shownToastCount();
        tap(row);
        // After register(), the tap toggles security off without any toast: the toast count stays
        // the same.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(SecurityPrefs.isSecurityEnabled(app));
    }

    @Test
    public void levelAndDelayDialogsSaveAndRelabel() throws Exception {
        register();
        SettingsActivity settings = open();
        // The default level label is medium.
        assertEquals(app.getString(R.string.vs_sec_level_medium), text(settings, R.id.vs_settings_tv_sec_level_detail));
        settings.findViewById(R.id.vs_settings_layout_sec_level).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing a level closes the dialog, saves 2 for high and relabels the row.
        dialog.findViewById(R.id.vs_sec_level_high).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, SecurityPrefs.getSecurityLevel(app));
        assertEquals(app.getString(R.string.vs_sec_level_high), text(settings, R.id.vs_settings_tv_sec_level_detail));

        settings.findViewById(R.id.vs_settings_layout_lock_delay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vs_lock_delay_15).performClick();
        // The vs_lock_delay_15 choice saves 180000 ms (3 × 60 × 1000) and sets the row's label to
        // that string.
        assertEquals(3 * 60 * 1000, SecurityPrefs.getLockDelay(app));
        assertEquals(app.getString(R.string.vs_lock_delay_15), text(settings, R.id.vs_settings_tv_lock_delay_detail));
        // the label stays the same when the screen is opened again
        assertEquals(app.getString(R.string.vs_lock_delay_15), text(open(), R.id.vs_settings_tv_lock_delay_detail));
    }

    @Test
    public void personalisationRowsAreSavedAndTheOthersOpenTheirScreens() throws Exception {
        register();
        SettingsActivity settings = open();
        // One click flips each option. Sound, vibration and 24-hour time end up off. Wallpaper and
        // full screen end up on.
        settings.findViewById(R.id.vs_settings_layout_sound).performClick();
        settings.findViewById(R.id.vs_settings_layout_vibrator).performClick();
        settings.findViewById(R.id.vs_settings_layout_timein24).performClick();
        settings.findViewById(R.id.vs_settings_layout_use_wallpaper).performClick();
        settings.findViewById(R.id.vs_settings_layout_full_screen).performClick();
        assertFalse(PersonalizeSettings.isSoundEnabled(app));
        assertFalse(PersonalizeSettings.isVibratorEnabled(app));
        assertFalse(PersonalizeSettings.isTimeIn24(app));
        assertTrue(app.getSharedPreferences("personalize", 0).getBoolean("use_wallpaper", false));
        // The wallpaper checkbox is restored from prefs when the screen is reopened.
        assertTrue(((CheckBox) open().findViewById(R.id.vs_settings_checkbox_use_wallpaper)).isChecked());
        assertTrue(PersonalizeSettings.isFullscreen(app));
        // With full screen on, the status bar row is disabled.
        assertFalse(settings.findViewById(R.id.vs_settings_layout_status_bar).isEnabled());

        // Recommend sends an ACTION_SEND share with the recommend text. About opens AboutActivity,
        // which is also built to check that it starts. Disable-home opens DisableHomeActivity.
        settings.findViewById(R.id.vs_settings_layout_recommend).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.vs_settings_recommend_content), share.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.vs_settings_layout_about).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Robolectric.buildActivity(AboutActivity.class, about).setup();
        settings.findViewById(R.id.vs_settings_layout_disable_home).performClick();
        assertEquals(DisableHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOldModelAsksToRecordAgain() {
        // A model of version 4 makes the screen offer re-recording as soon as it opens. The
        // positive button starts RegistryActivity.
        SecurityPrefs.saveModelData(app, new byte[] {4, 0, 0, 0});
        SettingsActivity settings = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(RegistryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dualLockEnablesItsButtonAndOpensTheLockChooser() throws Exception {
        register();
        SettingsActivity settings = open();
        settings.findViewById(R.id.vs_settings_layout_dual_lock).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dual-lock dialog's positive button stays disabled until 2 s of looper time have
        // passed. Once enabled, it opens the system's SET_NEW_PASSWORD screen.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        shadowOf(settings.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void oneTouchLockAsksForTheAdminThenInstallsTheShortcutThatLocks() throws Exception {
        register();
        // The controller is kept so the activity can be paused and resumed after returning from
        // the admin screen.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        // The shortcut row stays disabled until VSDeviceAdmin is an active device admin.
        assertFalse(settings.findViewById(R.id.vs_settings_layout_install_shortcut).isEnabled());
        settings.findViewById(R.id.vs_settings_layout_one_touch_lock).performClick();
        clickButton(AlertDialog.BUTTON_POSITIVE);
        Intent request = shadowOf(app).getNextStartedActivity();
        // The request asks the system to add this app's VSDeviceAdmin component.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = new ComponentName(app, VSDeviceAdmin.class);
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // the user activates the administrator in the system screen and comes back
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        // onResume re-reads the admin state and enables the shortcut row.
        controller.pause().resume();
        assertTrue(settings.findViewById(R.id.vs_settings_layout_install_shortcut).isEnabled());
        settings.findViewById(R.id.vs_settings_layout_install_shortcut).performClick();
        // Installing the shortcut is a broadcast, so it is the last broadcast intent. Its shortcut
        // intent opens OneTouchLock.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(OneTouchLock.class.getName(), open.getComponent().getClassName());

        OneTouchLock lock = Robolectric.buildActivity(OneTouchLock.class, open).setup().get();
        // Opening OneTouchLock locks the keyguard and finishes at once.
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertTrue(lock.isFinishing());
    }
}
