package com.zalnora.voiceprintlock.record;

/**
 * Callbacks of a test recording; they come from the recording thread.
 */
public interface TestResultListener {
    /**
     * Loudness of the latest buffer, 0 to 100, or -1 for silence.
     */
    void onLevel(int level);

    /**
     * 6000 when the recording ended and is being compared, 6001 when the recorder could not start.
     */
    void onFinish(int result);

    /**
     * The engine's result, 4000 when compared, and the similarity score.
     */
    void onResult(int result, float score);
}
