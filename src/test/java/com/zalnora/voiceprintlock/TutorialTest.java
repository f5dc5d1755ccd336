/*
 * Walks TutorialActivity through its four steps, each a fragment in vs_tutorial_container: voice
 * registration, password, home setup, and starting the lock. A fresh tutorial is built before each
 * test. Later steps are reached by calling onStepComplete, onPasswordSet and onStepDone in that
 * order and then idling the looper, which commits the fragment change before the test touches the
 * page's views.
 */
package com.zalnora.voiceprintlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnora.voiceprintlock.lockscreen.LockScreenService;
import com.zalnora.voiceprintlock.security.DeviceSigner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TutorialTest extends Host {
    /**
     * Rebuilt before every test, so no step carries over between tests.
     */
    private TutorialActivity tutorial;

    @Before
    public void openTutorial() {
        tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
    }

    /**
     * The fragment currently in the step container, used to check which step is showing.
     */
    private Object page() {
        return tutorial.getSupportFragmentManager().findFragmentById(R.id.vs_tutorial_container);
    }

    @Test
    public void step1FourRecordingsOfTheChangedCodeRegisterTheVoice() throws Exception {
        // The code button opens CustomizeCodeActivity with "Open sesame". Its result is handed
        // back with receiveResult, because Robolectric does not deliver it by itself.
        tutorial.findViewById(R.id.vs_tutorial_step1_code).performClick();
        Intent edit = shadowOf(tutorial).getNextStartedActivity();
        CustomizeCodeActivity customize = Robolectric.buildActivity(CustomizeCodeActivity.class, edit).setup().get();
        assertEquals("Open sesame", ((EditText) customize.findViewById(R.id.vs_customize_code_text)).getText().toString());
        ((EditText) customize.findViewById(R.id.vs_customize_code_text)).setText("hello there");
        customize.findViewById(R.id.vs_customize_code_ok).performClick();
        shadowOf(tutorial).receiveResult(edit, Activity.RESULT_OK, shadowOf(customize).getResultIntent());

        TutorialStep1Fragment step1 = (TutorialStep1Fragment) page();
        // Four takes are needed. Each waits for trainedCount to rise by one before the next take.
        for (String take : new String[] {"voice_a_150", "voice_a_160", "voice_a_170", "voice_a_180"}) {
            final int done = step1.trainedCount + 1;
            speak(wav(take));
            tutorial.findViewById(R.id.vs_tutorial_step1_speaker).performClick();
            await(() -> step1.trainedCount == done);
        }
        assertTrue(SecurityPrefs.isVoiceRegistered(app));
        // The customized code is stored as the registration code, the model is version 5, and the
        // tutorial moves on to step 2.
        assertEquals("hello there", SecurityPrefs.getRegisterCode(app));
        assertEquals(5, SecurityPrefs.loadModelVersion(app));
        await(() -> page() instanceof TutorialStep2Fragment);
    }

    @Test
    public void step1AQuietRecordingShowsItsError() throws Exception {
        // The take scaled to 0.003 of its amplitude is rejected as too quiet, and trainedCount
        // stays 0.
        speak(scaled(wav("voice_a_150"), 0.003));
        tutorial.findViewById(R.id.vs_tutorial_step1_speaker).performClick();
        TextView result = tutorial.findViewById(R.id.vs_tutorial_step1_result);
        await(() -> result.getText().toString().equals(tutorial.getString(R.string.vs_spkrec_wav_too_low)));
        assertEquals(0, ((TutorialStep1Fragment) page()).trainedCount);
    }

    /**
     * Indexed by digit: KEYS[1] is the key for 1.
     */
    private static final int[] KEYS = {R.id.vs_tutorial_step2_keycode_0, R.id.vs_tutorial_step2_keycode_1,
            R.id.vs_tutorial_step2_keycode_2, R.id.vs_tutorial_step2_keycode_3, R.id.vs_tutorial_step2_keycode_4,
            R.id.vs_tutorial_step2_keycode_5, R.id.vs_tutorial_step2_keycode_6, R.id.vs_tutorial_step2_keycode_7,
            R.id.vs_tutorial_step2_keycode_8, R.id.vs_tutorial_step2_keycode_9};

    @Test
    public void step2ThePasswordEnteredTwiceIsSavedSigned() {
        // Jumps straight to step 2 without recording. The idle commits the fragment change so its
        // keys exist.
        tutorial.onStepComplete();
        shadowOf(tutorial.getMainLooper()).idle();
        press(tutorial.getWindow().getDecorView(), KEYS[1], KEYS[2], KEYS[3], KEYS[4]);
        TextView result = tutorial.findViewById(R.id.vs_tutorial_step2_result);
        // After the first entry the notice asks for the code again. A matching second entry stores
        // the DeviceSigner signature of "1234" and opens step 3.
        assertEquals(tutorial.getString(R.string.vs_pwd_init_notice2), result.getText().toString());
        press(tutorial.getWindow().getDecorView(), KEYS[1], KEYS[2], KEYS[3], KEYS[4]);
        assertEquals(new DeviceSigner(app).sign("1234"), SecurityPrefs.getPassword(app));
        shadowOf(tutorial.getMainLooper()).idle();
        assertTrue(page() instanceof TutorialStep3Fragment);
    }

    @Test
    public void step2AMismatchShowsTheErrorAndStartsOver() {
        tutorial.onStepComplete();
        shadowOf(tutorial.getMainLooper()).idle();
        press(tutorial.getWindow().getDecorView(), KEYS[1], KEYS[2], KEYS[3], KEYS[4]);
        press(tutorial.getWindow().getDecorView(), KEYS[5], KEYS[6], KEYS[7], KEYS[8]);
        TextView result = tutorial.findViewById(R.id.vs_tutorial_step2_result);
        // Entering 1234 then 5678 shows the mismatch error and stores nothing.
        assertEquals(tutorial.getString(R.string.vs_pwd_init_error1), result.getText().toString());
        assertNull(SecurityPrefs.getPassword(app));
        // starting over: the next two entries set the password
        press(tutorial.getWindow().getDecorView(), KEYS[5], KEYS[6], KEYS[7], KEYS[8]);
        press(tutorial.getWindow().getDecorView(), KEYS[5], KEYS[6], KEYS[7], KEYS[8]);
        assertEquals(new DeviceSigner(app).sign("5678"), SecurityPrefs.getPassword(app));
    }

    @Test
    public void step3HomeSetupStoresTheChosenLauncher() {
        // The launcher's label is a framework string and its package is installed. The broken home
        // app's package is not installed.
        ResolveInfo launcher = homeApp("com.example.launcher", "com.example.launcher.Launcher");
        launcher.activityInfo.applicationInfo.labelRes = android.R.string.unknownName;
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.launcher";
        info.applicationInfo = launcher.activityInfo.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // a home app whose label cannot be loaded gets no row
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, homeApp("com.example.broken", "com.example.broken.Home"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);

        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Makes the fake launcher the preferred home, so DisableHomeActivity has a default to
        // clear first.
        app.getPackageManager().addPreferredActivity(filter, 0, null,
                new ComponentName("com.example.launcher", "com.example.launcher.Launcher"));

        // The two calls reach step 3 without doing steps 1 and 2.
        tutorial.onStepComplete();
        tutorial.onPasswordSet();
        shadowOf(tutorial.getMainLooper()).idle();
        tutorial.findViewById(R.id.vs_tutorial_step3_button_home).performClick();
        Intent setup = shadowOf(tutorial).getNextStartedActivity();
        DisableHomeActivity disable = Robolectric.buildActivity(DisableHomeActivity.class, setup).setup().get();
        // step one: clear the current default home in its system details screen
        assertFalse(disable.step2Button.isEnabled());
        // After the confirm dialog, step one opens the system details screen for the current
        // default home, by package name.
        disable.step1Button.performClick();
        clickPositive();
        Intent details = shadowOf(disable).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.launcher", details.getDataString());
        // Clearing the launcher's preference and resuming enables step two.
        app.getPackageManager().clearPackagePreferredActivities("com.example.launcher");
        disable.onResume();
        // step two: the system's chooser, where the user picks this app, "always"
        assertTrue(disable.step2Button.isEnabled());
        // Step two opens a home chooser. Making HomeActivity the preferred home, then resuming,
        // finishes DisableHomeActivity.
        disable.step2Button.performClick();
        clickPositive();
        Intent chooser = shadowOf(disable).getNextStartedActivity();
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        app.getPackageManager().addPreferredActivity(filter, 0, null, new ComponentName(app, HomeActivity.class));
        // HomeActivity opened from the chooser finishes at once.
        assertTrue(Robolectric.buildActivity(HomeActivity.class, chooser).setup().get().isFinishing());
        disable.onResume();
        assertTrue(disable.isFinishing());
        // The setup result is handed back to the tutorial, which returns to step 3.
        shadowOf(tutorial).receiveResult(setup, Activity.RESULT_OK, null);
        shadowOf(tutorial.getMainLooper()).idle();

        // The second press shows a dialog whose content is the list of home apps. The looper is
        // idled so its rows exist before the first row's radio button is clicked.
        tutorial.findViewById(R.id.vs_tutorial_step3_button_home).performClick();
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(tutorial.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.radioButton1).performClick();
        // Choosing the row stores the launcher's component and its label, and moves on to step 4.
        assertEquals(new ComponentName("com.example.launcher", "com.example.launcher.Launcher"), LockPrefs.getLockComponent(app));
        assertEquals(app.getString(android.R.string.unknownName), LockPrefs.getAppName(app));
        shadowOf(tutorial.getMainLooper()).idle();
        assertTrue(page() instanceof TutorialStep4Fragment);
    }

    /**
     * A home activity entry with its package name on both the activity and its application info,
     * and no label set.
     */
    private static ResolveInfo homeApp(String packageName, String name) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = name;
        resolveInfo.activityInfo.applicationInfo = new ApplicationInfo();
        resolveInfo.activityInfo.applicationInfo.packageName = packageName;
        return resolveInfo;
    }

    /**
     * Presses the positive button of the latest AlertDialog, then drains the looper.
     */
    private void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void step4StartsTheLockAndEndsTheTutorial() {
        // Calls the three completion callbacks in order to reach step 4.
        tutorial.onStepComplete();
        tutorial.onPasswordSet();
        tutorial.onStepDone();
        shadowOf(tutorial.getMainLooper()).idle();
        // The final button starts LockScreenService and VerificationActivity, marks the tutorial
        // done, turns the voice lock on and finishes the tutorial.
        tutorial.findViewById(R.id.vs_tutorial_button).performClick();
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(VerificationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LockPrefs.isTutorialDone(app));
        assertTrue(LockPrefs.isVoiceLockOn(app));
        assertTrue(tutorial.isFinishing());
    }
}
