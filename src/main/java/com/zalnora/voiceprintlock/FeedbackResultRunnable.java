/*
 * Runs on the UI thread to report a feedback upload result with a long toast, choosing one of
 * three messages from the result string.
 */
package com.zalnora.voiceprintlock;

import android.widget.Toast;

import com.zalnora.voiceprintlock.record.VoiceprintFileManager;

final class FeedbackResultRunnable implements Runnable {
    final FeedbackCommitTask task;
    private final String result;

    FeedbackResultRunnable(FeedbackCommitTask feedbackCommitTask, String result) {
        this.task = feedbackCommitTask;
        this.result = result;
    }

    @Override
    public final void run() {
        // A null result is reported as a connection error, apart from a reply that is not "ok".
        if (result == null) {
            Toast.makeText(task.activity.context, R.string.vs_feedback_commit_connect_error, Toast.LENGTH_LONG).show();
        } else if ("ok".equals(result)) {
            // Only the exact string "ok" counts as success; it also starts pending uploads and
            // closes the feedback screen.
            Toast.makeText(task.activity.context, R.string.vs_feedback_commit_ok, Toast.LENGTH_LONG).show();
            VoiceprintFileManager.uploadPending(task.activity.context);
            task.activity.finish();
        } else {
            Toast.makeText(task.activity.context, R.string.vs_feedback_commit_fail, Toast.LENGTH_LONG).show();
        }
    }
}
