/*
 * Stands in for a home screen. Unless the lock activity is on or the intent carries the SETTING
 * extra, it forwards its own launch intent to the component stored in LockPrefs and finishes. If
 * no component is stored, it first calls HomeAppUtils.switchHomeApp and reads the preference
 * again.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class HomeActivity extends Activity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        if (LockPrefs.isLockActivityOn()) {
            finish();
            return;
        }

        try {
            if (getIntent().getBooleanExtra("SETTING", false)) {
                finish();
                return;
            }

            ComponentName component = LockPrefs.getLockComponent(this.context);
            if (component == null) {
                HomeAppUtils.switchHomeApp(this);
                component = LockPrefs.getLockComponent(this.context);
            }
            Intent intent = getIntent();
            // setFlags replaces the incoming flags, while the action, categories and extras of the
            // original intent are kept.
            intent.setComponent(component);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
