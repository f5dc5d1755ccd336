/*
 * Delayed task that TutorialStep2Fragment.appendDigit posts 300 ms after a digit is typed: it
 * masks that digit with an asterisk and, once the fourth box is filled, runs the two-stage
 * password entry. Stage 0 signs the digits as the first entry. Stage 1 signs the repeat and
 * compares it with the first, then either stores it and notifies the listener, or goes back to
 * stage 0.
 */
package com.zalnora.voiceprintlock;

import android.widget.Toast;

final class ClearDigitRunnable implements Runnable {
    final int digitIndex;
    /* Host fragment of runnable. */
    final TutorialStep2Fragment fragment;

    /* Only and default constructor. saves fragment and current index. */
    ClearDigitRunnable(TutorialStep2Fragment fragment) {
        this.fragment = fragment;
        // Captured before appendDigit increments digitCount, so this is the slot of the digit just
        // typed; the first key press gives 0.
        digitIndex = fragment.digitCount;
    }

    @Override
    public void run() {
        // A box cleared by delete within the 300 ms stays empty instead of showing an asterisk.
        if (!fragment.digitViews[digitIndex].getText().toString().equals("")) {
            fragment.digitViews[digitIndex].setText("*");
        }
        // Only the runnable for the last box, index 3 with four views, finishes an entry.
        if (digitIndex == fragment.digitViews.length - 1) {
            /* The last digit has been entered. */
            if (fragment.stage == 0) {
                // Only the signed form of the first entry is kept; resetInput empties the boxes
                // and digits for the repeat, and setStage(1) shows the second notice.
                fragment.savedPassword = fragment.encryptor.sign(fragment.enteredDigits.toString());
                fragment.resetInput();
                fragment.setStage(1);
            } else if (fragment.stage == 1) {
                // The repeat is signed the same way so it can be compared with savedPassword as
                // strings.
                String encryptedPwd = fragment.encryptor.sign(fragment.enteredDigits.toString());
                if (encryptedPwd.equals(fragment.savedPassword)) {
                    // A failed save only shows a toast; the listener is still notified.
                    if (!SecurityPrefs.savePassword(fragment.getActivity(), fragment.savedPassword)) {
                        Toast.makeText(fragment.getActivity(), R.string.vs_commit_fail, Toast.LENGTH_SHORT).show();
                    }
                    if (fragment.listener != null) {
                        fragment.listener.onPasswordSet();
                    }
                } else {
                    // Stage goes back to 0 without setStage, so the only text shown is the
                    // mismatch error set below.
                    fragment.stage = 0;
                    fragment.resetInput();
                    fragment.resultText.setText(R.string.vs_pwd_init_error1);
                }
            }
        }
    }
}
