/*
 * View click handler that opens the home-app picker for the activity's context, with
 * HomeChooserCallback refreshing the step-three button afterwards.
 */
package com.zalnora.voiceprintlock;

import android.view.View;

final class HomeChooserClickListener implements View.OnClickListener {
    final DisableHomeActivity activity;

    HomeChooserClickListener(DisableHomeActivity disableHomeActivity) {
        this.activity = disableHomeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeAppUtils.showHomeAppPicker(activity.context, new HomeChooserCallback(this));
    }
}
