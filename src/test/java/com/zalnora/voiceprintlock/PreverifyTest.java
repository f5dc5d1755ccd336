/*
 * Covers the two settings flows that demand a check before a change: re-recording the voice and
 * changing the numeric password. A settings row's click yields an Intent. For a change it goes to
 * PreverifyActivity with a "type" extra, 0 for voice and 1 for password, and only a passing check
 * leads on to RegistryActivity or PwdActivity. When no password exists yet, the password row goes
 * straight to PwdActivity.
 */
package com.zalnora.voiceprintlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalnora.voiceprintlock.security.DeviceSigner;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreverifyTest extends Host {
    /**
     * Builds a fresh SettingsActivity on each call, so the row acts on the current prefs, clicks
     * it, and returns the Intent that the click started.
     */
    private Intent fromSettingsRow(int row) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(row).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void reRegisteringTheVoiceNeedsTheVoiceThenFourPasses() throws Exception {
        register();
        byte[] oldModel = SecurityPrefs.loadModelData(app);
        Intent preverify = fromSettingsRow(R.id.vs_settings_layout_voice);
        // Type 0 selects the voice check on PreverifyActivity.
        assertEquals(0, preverify.getIntExtra("type", -1));
        PreverifyActivity check = Robolectric.buildActivity(PreverifyActivity.class, preverify).setup().get();
        speak(wav("voice_a_165"));
        check.findViewById(R.id.vs_preverify_speaker).performClick();
        // A matching take finishes the check screen and starts RegistryActivity.
        await(() -> check.isFinishing());
        Intent registry = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistryActivity.class.getName(), registry.getComponent().getClassName());

        RegistryActivity activity = Robolectric.buildActivity(RegistryActivity.class, registry).setup().get();
        // Four takes are needed. Each pass reads passStep before the take and only moves on once
        // passStep has risen by one, so the takes are never overlapped.
        for (String take : new String[] {"voice_b", "voice_b", "voice_b", "voice_b"}) {
            final int done = activity.passStep + 1;
            speak(wav(take));
            activity.findViewById(R.id.vs_registry_speaker).performClick();
            await(() -> activity.passStep == done);
        }
        assertTrue(activity.isFinishing());
        // Re-registering must replace the stored model bytes, and the new model must report
        // version 5.
        assertFalse(Arrays.equals(oldModel, SecurityPrefs.loadModelData(app)));
        assertEquals(5, SecurityPrefs.loadModelVersion(app));
    }

    /**
     * Each array is indexed by digit: PWD[1] is the key for 1, and PRE[4] is the key for 4.
     */
    private static final int[] PWD = {R.id.vs_pwd_keycode_0, R.id.vs_pwd_keycode_1, R.id.vs_pwd_keycode_2,
            R.id.vs_pwd_keycode_3, R.id.vs_pwd_keycode_4, R.id.vs_pwd_keycode_5};
    private static final int[] PRE = {R.id.vs_preverify_keycode_0, R.id.vs_preverify_keycode_1,
            R.id.vs_preverify_keycode_2, R.id.vs_preverify_keycode_3, R.id.vs_preverify_keycode_4};

    @Test
    public void aPasswordIsSetThenChangedAfterTheOldOne() throws Exception {
        Intent set = fromSettingsRow(R.id.vs_settings_layout_num);
        PwdActivity pwd = Robolectric.buildActivity(PwdActivity.class, set).setup().get();
        // The same four digits are entered twice to confirm them. What is stored is the
        // DeviceSigner signature of "1234", not the digits themselves.
        press(pwd.getWindow().getDecorView(), PWD[1], PWD[2], PWD[3], PWD[4]);
        press(pwd.getWindow().getDecorView(), PWD[1], PWD[2], PWD[3], PWD[4]);
        assertEquals(new DeviceSigner(app).sign("1234"), SecurityPrefs.getPassword(app));
        assertTrue(pwd.isFinishing());

        Intent change = fromSettingsRow(R.id.vs_settings_layout_num);
        // Now that a password exists, the same row asks for the old one first, with type 1.
        assertEquals(1, change.getIntExtra("type", -1));
        PreverifyActivity check = Robolectric.buildActivity(PreverifyActivity.class, change).setup().get();
        // Entering 4321 against the stored 1234 shows the verify error and does not move on.
        press(check.getWindow().getDecorView(), PRE[4], PRE[3], PRE[2], PRE[1]);
        assertEquals(app.getString(R.string.vs_pwd_verify_error),
                ((TextView) check.findViewById(R.id.vs_preverify_pwd_result)).getText().toString());
        press(check.getWindow().getDecorView(), PRE[1], PRE[2], PRE[3], PRE[4]);
        assertEquals(PwdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // PwdActivity is built without the started Intent here, and a new pair of entries replaces
        // the signed password with that of "5500".
        pwd = Robolectric.buildActivity(PwdActivity.class).setup().get();
        press(pwd.getWindow().getDecorView(), PWD[5], PWD[5], PWD[0], PWD[0]);
        press(pwd.getWindow().getDecorView(), PWD[5], PWD[5], PWD[0], PWD[0]);
        assertEquals(new DeviceSigner(app).sign("5500"), SecurityPrefs.getPassword(app));
    }
}
