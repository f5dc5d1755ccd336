/*
 * Checks the rules behind the lock's decisions: which message each recognizer result code shows,
 * whether the lock delay skips verification, the score threshold for each security level, and the
 * model version that sends the lock screen back to the tutorial.
 */
package com.zalnora.voiceprintlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalnora.VoiceResultMessages;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RulesTest extends Host {
    @Test
    public void resultCodesMapToTheirMessagesTrainingAndLoginDiffer() {
        // Each pair is {result code, expected string}. 4002 and 4007 both mean too short when
        // training. 4004 is not given a message of its own, so it gets the training default.
        int[][] train = {{4000, R.string.vs_spkrec_train_ok}, {4002, R.string.vs_spkrec_speech_too_short},
                {4007, R.string.vs_spkrec_speech_too_short}, {4009, R.string.vs_spkrec_wav_too_low},
                {6001, R.string.vs_spkrec_record_init_fail}, {4004, R.string.vs_spkrec_train_default}};
        for (int[] pair : train) {
            assertEquals(app.getString(pair[1]), VoiceResultMessages.getTrainResultMessage(app, pair[0]));
        }
        // For login, code 4000 (a training success above) maps to the login failure message, and
        // 4004 falls to the login default.
        int[][] login = {{4000, R.string.vs_login_fail}, {4002, R.string.vs_spkrec_speech_too_short},
                {4009, R.string.vs_spkrec_wav_too_low}, {6001, R.string.vs_spkrec_record_init_fail},
                {4004, R.string.vs_spkrec_login_default}};
        for (int[] pair : login) {
            assertEquals(app.getString(pair[1]), VoiceResultMessages.getLoginResultMessage(app, pair[0]));
        }
    }

    /**
     * Writes unlock_time straight into the "security" prefs, set millisAgo before now. commit() is
     * synchronous, so the activity reads the value. onResult(0) then drives the activity as if
     * that result had arrived.
     */
    private VerificationActivity lockAfterUnlock(long millisAgo, int delay) throws Exception {
        register();
        SecurityPrefs.saveLockDelay(app, delay);
        app.getSharedPreferences("security", 0).edit()
                .putLong("unlock_time", System.currentTimeMillis() - millisAgo).commit();
        VerificationActivity lock = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        lock.onResult(0);
        return lock;
    }

    @Test
    public void withinTheLockDelayNoVerificationIsAsked() throws Exception {
        // Unlocked 20 000 ms ago with a 30 000 ms delay: still inside the delay, so no verify
        // dialog is shown and the dialer is opened.
        VerificationActivity lock = lockAfterUnlock(20 * 1000, 30 * 1000);
        assertFalse(lock.verifyDialog.isShowing());
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void pastTheLockDelayVerificationIsAsked() throws Exception {
        // Unlocked 40 000 ms ago with the same 30 000 ms delay: past it, so the verify dialog
        // shows. It is dismissed to end the test.
        VerificationActivity lock = lockAfterUnlock(40 * 1000, 30 * 1000);
        assertTrue(lock.verifyDialog.isShowing());
        lock.verifyDialog.dismiss();
    }

    /** The recorder reports a compared recording with this score. */
    private PreverifyActivity scored(float score) {
        // Calls the record listener by hand instead of recording, reporting result 4000 with the
        // given score. The wait ends when the roller animation is gone or finished, or when the
        // screen closes.
        PreverifyActivity check = Robolectric.buildActivity(PreverifyActivity.class,
                new Intent(app, PreverifyActivity.class).putExtra("type", 0)).setup().get();
        PreverifyRecordListener listener = new PreverifyRecordListener(check);
        listener.onFinish(6000);
        listener.onResult(4000, score);
        await(() -> check.rollerView.getAnimation() == null || check.rollerView.getAnimation().hasEnded()
                || check.isFinishing());
        return check;
    }

    @Test
    public void aScoreMustBeAboveTheThresholdOfTheSecurityLevel() {
        // At the default level, 0.8 fails with the login failure message and 0.81 passes. At level
        // 2, 0.81 fails. At level 0, 0.61 passes. The score must lie above each level's cut-off.
        PreverifyActivity medium = scored(0.8f);
        assertFalse(medium.isFinishing());
        assertEquals(app.getString(R.string.vs_login_fail), medium.voiceResultView.getText().toString());
        assertTrue(scored(0.81f).isFinishing());
        SecurityPrefs.saveSecurityLevel(app, 2);
        assertFalse(scored(0.81f).isFinishing());
        SecurityPrefs.saveSecurityLevel(app, 0);
        assertTrue(scored(0.61f).isFinishing());
    }

    @Test
    public void aModelBelowVersionFiveSendsTheLockScreenToTheTutorial() {
        // The version is read from the four model bytes with the last byte most significant: {0,
        // 0, 0, 5} gives 0x05000000. So {4, 0, 0, 0} below is version 4.
        SecurityPrefs.saveModelData(app, new byte[] {0, 0, 0, 5});
        assertEquals(0x05000000, SecurityPrefs.loadModelVersion(app));
        SecurityPrefs.saveModelData(app, new byte[] {4, 0, 0, 0});
        // create() alone is enough, because a version-4 model makes the lock finish at once, open
        // the tutorial and clear the lock-activity flag.
        VerificationActivity lock = Robolectric.buildActivity(VerificationActivity.class).create().get();
        assertTrue(lock.isFinishing());
        assertEquals(TutorialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LockPrefs.isLockActivityOn());
    }
}
