/*
 * A dialog click handler that holds an UpdateChecker; its onClick body is empty and uses neither.
 */
package com.zalnora.voiceprintlock.update;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final UpdateChecker checker;

    ConfirmClickListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
