package com.zalnora.voiceprintlock;

/**
 * Runs off the UI thread; the upload blocks, so results go back through runOnUiThread.
 */
final class FeedbackCommitTask implements Runnable {
    final FeedbackActivity activity;
    private final String text1;
    private final String text2;

    FeedbackCommitTask(FeedbackActivity feedbackActivity, String s, String s1) {
        this.activity = feedbackActivity;
        text1 = s;
        text2 = s1;
    }

    @Override
    public final void run() {
        String s = activity.uploadFeedback();
        activity.progressDialog.dismiss();
        activity.runOnUiThread(new FeedbackResultRunnable(this, s));
    }
}
