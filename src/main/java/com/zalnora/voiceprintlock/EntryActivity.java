/*
 * Launch router that opens SettingsActivity once LockPrefs marks the tutorial done, otherwise
 * TutorialActivity, then finishes so it does not stay in the back stack.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (LockPrefs.isTutorialDone(this)) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else {
			startActivity(new Intent(this, TutorialActivity.class));
		}
		finish();
	}
}
