/*
 * View click handler that opens the first-step dialog by passing its stored activity to
 * DisableHomeActivity.showStep1Dialog, ignoring which view was clicked.
 */
package com.zalnora.voiceprintlock;

import android.view.View;

final class DisableHomeFirstClickListener implements View.OnClickListener {
    final DisableHomeActivity activity;

    DisableHomeFirstClickListener(DisableHomeActivity disableHomeActivity) {
        this.activity = disableHomeActivity;
    }

    @Override
    public final void onClick(View view) {
        DisableHomeActivity.showStep1Dialog(activity);
    }
}
