/*
 * Checks that EntryActivity starts the tutorial until LockPrefs marks it done, and starts settings
 * after that.
 */
package com.zalnora.voiceprintlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends Host {
    @Test
    public void opensTheTutorialFirstThenSettings() {
        Robolectric.buildActivity(EntryActivity.class).setup();
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        LockPrefs.setTutorialDone(app);
        // getNextStartedActivity consumed the first entry, so this check sees only the second
        // launch.
        Robolectric.buildActivity(EntryActivity.class).setup();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
