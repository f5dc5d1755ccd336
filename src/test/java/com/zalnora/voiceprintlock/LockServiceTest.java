/*
 * Drives the lock service with system broadcasts and checks what each one starts. After every
 * broadcast the main looper is idled, so the receivers have run before the assertions read
 * Robolectric's queue of started activities and services.
 */
package com.zalnora.voiceprintlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zalnora.voiceprintlock.lockscreen.LockScreenService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LockServiceTest extends Host {
    /**
     * Drains the main looper after the broadcast so that the service's receiver has handled the
     * screen-off before the caller looks for a started activity.
     */
    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void screenOffShowsTheLockButNotDuringACall() {
        // startCommand(0, 1) runs the service's start with no flags and start id 1. The service is
        // then running before the first screen-off, which is what makes that screen-off start
        // VerificationActivity.
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        screenOff();
        assertEquals(VerificationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An off-hook call must suppress the lock, so the screen-off below starts nothing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        screenOff();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Setting the call state back to idle restores the normal behaviour, and the next
        // screen-off locks again.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        screenOff();
        assertEquals(VerificationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootRearmsOnlyWhenTheLockIsOn() {
        // Boot completion while the voice lock is still off starts no service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        // Once the voice lock is on, the same boot broadcast starts both VerificationActivity and
        // LockScreenService.
        LockPrefs.setVoiceLockOn(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(VerificationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
