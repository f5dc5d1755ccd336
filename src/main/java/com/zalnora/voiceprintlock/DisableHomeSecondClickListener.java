/*
 * View click handler that opens the second-step dialog through DisableHomeActivity.showStep2Dialog
 * for its stored activity, ignoring which view was clicked.
 */
package com.zalnora.voiceprintlock;

import android.view.View;

final class DisableHomeSecondClickListener implements View.OnClickListener {
    final DisableHomeActivity activity;

    DisableHomeSecondClickListener(DisableHomeActivity disableHomeActivity) {
        this.activity = disableHomeActivity;
    }

    @Override
    public final void onClick(View view) {
        DisableHomeActivity.showStep2Dialog(activity);
    }
}
