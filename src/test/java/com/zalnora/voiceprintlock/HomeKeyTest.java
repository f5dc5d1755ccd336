/*
 * Checks that HomeActivity, started as the home screen, forwards to the launcher component stored
 * in LockPrefs and finishes, and that while the lock flag is on it starts nothing but still
 * finishes.
 */
package com.zalnora.voiceprintlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeKeyTest extends Host {
    /**
     * A MAIN intent with the HOME category, as the system sends when the home key is pressed.
     */
    private final Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

    @Test
    public void forwardsToTheStoredLauncherUnlessTheLockIsUp() {
        LockPrefs.setLockComponent(app, "com.example.launcher", "com.example.launcher.Launcher");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(new ComponentName("com.example.launcher", "com.example.launcher.Launcher"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());

        // Emptying the started-activity queue keeps the first launch from reaching the null check
        // below.
        shadowOf(app).clearNextStartedActivities();
        LockPrefs.setLockActivityOn(true);
        activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
