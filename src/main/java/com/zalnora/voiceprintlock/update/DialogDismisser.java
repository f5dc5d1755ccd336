/*
 * A Runnable that closes the checker's download dialog. Its checks make it do nothing when no
 * dialog was created or the dialog is already closed.
 */
package com.zalnora.voiceprintlock.update;

final class DialogDismisser implements Runnable {

    final UpdateChecker checker;

    DialogDismisser(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void run() {
        if (checker.downloadDialog != null && checker.downloadDialog.isShowing()) {
            checker.downloadDialog.dismiss();
        }
    }
}
