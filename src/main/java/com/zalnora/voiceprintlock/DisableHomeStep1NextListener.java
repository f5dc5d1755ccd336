/*
 * Opens the system's app-details screen for the package of the given component when the dialog
 * button is tapped, so the user can change that app's defaults there.
 */
package com.zalnora.voiceprintlock;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system details screen of the current default home app, where its defaults are
 * cleared.
 */
final class DisableHomeStep1NextListener implements DialogInterface.OnClickListener {
    /**
     * The activity that launches the settings screen; the dialog and the button index passed to
     * onClick are not used.
     */
    final DisableHomeActivity activity;
    private final ComponentName component;

    DisableHomeStep1NextListener(DisableHomeActivity disableHomeActivity, ComponentName component) {
        this.activity = disableHomeActivity;
        this.component = component;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Settings expects a "package:" URI naming only the package, so the class part of the
        // component is dropped.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", component.getPackageName(), null));
        activity.startActivity(intent);
    }
}
