/*
 * Job that uploads feedback through the activity, closes the activity's progress dialog, then
 * passes the upload result unchanged to FeedbackResultRunnable on the UI thread, where the
 * result's cases are told apart.
 */
package com.zalnora.voiceprintlock;

final class FeedbackCommitTask implements Runnable {
    final FeedbackActivity activity;
    private final String content;
    private final String contact;

    FeedbackCommitTask(FeedbackActivity feedbackActivity, String content, String contact) {
        this.activity = feedbackActivity;
        this.content = content;
        this.contact = contact;
    }

    @Override
    public final void run() {
        String result = activity.uploadFeedback();
        activity.progressDialog.dismiss();
        activity.runOnUiThread(new FeedbackResultRunnable(this, result));
    }
}
