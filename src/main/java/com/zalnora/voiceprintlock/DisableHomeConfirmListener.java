/*
 * Dialog button handler that forwards a confirm click to DisableHomeActivity.chooseHome for the
 * activity it was built with, ignoring which button was pressed.
 */
package com.zalnora.voiceprintlock;

import android.content.DialogInterface;

final class DisableHomeConfirmListener implements DialogInterface.OnClickListener {
    final DisableHomeActivity activity;

    DisableHomeConfirmListener(DisableHomeActivity disableHomeActivity) {
        this.activity = disableHomeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DisableHomeActivity.chooseHome(activity);
    }
}
