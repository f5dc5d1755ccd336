/*
 * Dialog button handler whose click method is empty; it stores the activity it was built with, but
 * nothing here ever reads it.
 */
package com.zalnora.voiceprintlock;

import android.content.DialogInterface;

final class DisableHomeDismissListener implements DialogInterface.OnClickListener {
    final DisableHomeActivity activity;

    DisableHomeDismissListener(DisableHomeActivity disableHomeActivity) {
        this.activity = disableHomeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
