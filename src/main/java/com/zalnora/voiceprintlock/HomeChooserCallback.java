/*
 * Picker callback that, after a home app is chosen, shows the app name saved in LockPrefs on the
 * activity's step-three button.
 */
package com.zalnora.voiceprintlock;

final class HomeChooserCallback implements OnHomeAppChangedListener {
    final HomeChooserClickListener owner;

    HomeChooserCallback(HomeChooserClickListener homeChooserClickListener) {
        this.owner = homeChooserClickListener;
    }

    @Override
    public final void onHomeAppChanged() {
        owner.activity.step3Button.setText(LockPrefs.getAppName(owner.activity.context));
    }
}
