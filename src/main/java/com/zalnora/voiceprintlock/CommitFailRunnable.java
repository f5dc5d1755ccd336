/*
 * Shows the save-failed toast for TutorialStep1Fragment; onModelReady posts it with runOnUiThread
 * because it may run off the UI thread.
 */
package com.zalnora.voiceprintlock;

import android.widget.Toast;

final class CommitFailRunnable implements Runnable {
    final TutorialStep1Fragment fragment;

    CommitFailRunnable(TutorialStep1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getActivity(), R.string.vs_commit_fail, Toast.LENGTH_SHORT).show();
    }
}
