/*
 * Dialog button handler with an empty click method, so pressing its button runs no code here; the
 * stored activity is never read.
 */
package com.zalnora.voiceprintlock;

import android.content.DialogInterface;

final class DisableHomeNoOpListener implements DialogInterface.OnClickListener {
    final DisableHomeActivity activity;

    DisableHomeNoOpListener(DisableHomeActivity disableHomeActivity) {
        this.activity = disableHomeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
