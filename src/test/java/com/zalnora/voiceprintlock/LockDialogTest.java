/*
 * Tests the unlock dialog on the lock screen after Host.register has stored voice A's model and
 * the password 1234. A take of voice A unlocks, another voice is refused, and the keypad accepts
 * only the right password. Microphone samples are queued with speak before the dialog opens,
 * because opening it starts recording.
 */
package com.zalnora.voiceprintlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalnora.voiceprintlock.lockscreen.LockDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LockDialogTest extends Host {
    private VerificationActivity lock;

    @Before
    public void openLockScreen() throws Exception {
        // Registration runs before the activity is built, so the dialog has a model and a password
        // to check.
        register();
        lock = Robolectric.buildActivity(VerificationActivity.class).setup().get();
    }

    /** The lock view reports the home item; the dialog opens and records at once. */
    private LockDialog openDialog() {
        lock.onResult(3);
        assertTrue(lock.verifyDialog.isShowing());
        return lock.verifyDialog;
    }

    @Test
    public void theRegisteredVoiceUnlocks() throws Exception {
        // Queued before openDialog, because the first microphone read happens as soon as the
        // dialog opens.
        speak(wav("voice_a_165"));
        LockDialog dialog = openDialog();
        // Finishing is the sign of success; await keeps the main looper running while the
        // recording thread and the engine work.
        await(() -> lock.isFinishing());
        assertTrue(dialog.verified);
        assertFalse(LockPrefs.isLockActivityOn());
        // A successful unlock leaves a nonzero unlock_time in the security preferences.
        assertTrue(app.getSharedPreferences("security", 0).getLong("unlock_time", 0) > 0);
    }

    @Test
    public void anotherVoiceIsRefusedAtTheMediumLevel() throws Exception {
        speak(wav("voice_b"));
        LockDialog dialog = openDialog();
        TextView result = dialog.findViewById(R.id.dialog_lock_result_voice);
        // A refusal shows only in the result text, so the test waits for that exact string.
        await(() -> result.getText().toString().equals(app.getString(R.string.vs_login_fail)));
        assertFalse(dialog.verified);
        assertFalse(lock.isFinishing());
    }

    @Test
    public void theRightPasswordUnlocksAWrongOneShowsTheError() {
        LockDialog dialog = openDialog();
        // The switch button moves from voice to the keypad; 4321 is the registered code reversed.
        press(dialog.getWindow().getDecorView(), R.id.dialog_lock_switch,
                R.id.dialog_lock_keycode_4, R.id.dialog_lock_keycode_3, R.id.dialog_lock_keycode_2, R.id.dialog_lock_keycode_1);
        assertEquals(app.getString(R.string.vs_pwd_verify_error),
                ((TextView) dialog.findViewById(R.id.dialog_lock_result_number)).getText().toString());
        assertFalse(lock.isFinishing());
        // digits typed before going back to voice are gone when the keypad comes again
        press(dialog.getWindow().getDecorView(), R.id.dialog_lock_keycode_9, R.id.dialog_lock_keycode_back, R.id.dialog_lock_switch,
                R.id.dialog_lock_keycode_1, R.id.dialog_lock_keycode_2, R.id.dialog_lock_keycode_3, R.id.dialog_lock_keycode_4);
        // Passes only if the keypad held exactly 1234, with no leftover 9 in front.
        assertTrue(dialog.verified);
        assertTrue(lock.isFinishing());
    }
}
