package com.zalnora.voiceprintlock.update;

import android.content.DialogInterface;

/**
 * Handler whose onClick does nothing. Pressing its button only closes the dialog.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    final UpdateChecker downloader;

    DismissClickListener(UpdateChecker downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
