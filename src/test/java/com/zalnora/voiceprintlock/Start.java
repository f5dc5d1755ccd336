package com.zalnora.voiceprintlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start, with Robolectric as the host: launches EntryActivity as the launcher would, then
 * opens the screen it started and prints its texts. "java ... Start done" starts as if the
 * tutorial were finished.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The exit code is 0 only when the launch test passes.
     */
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader: the flag goes as a system property.
        System.setProperty("start.done", String.valueOf(args.length > 0 && args[0].equals("done")));
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Every media source reports a 200 ms duration and no preparation delay, so screens that
        // play sound can prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        if (Boolean.getBoolean("start.done")) {
            LockPrefs.setTutorialDone(app);
        }
        Robolectric.buildActivity(EntryActivity.class).setup();
        // The screen EntryActivity started. If it started none, the next line throws.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("EntryActivity opened " + next.getComponent().getClassName());
        // Built with the same intent, so its extras reach the screen.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first over visible views only: a hidden group hides its whole subtree, and empty texts
     * are skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
