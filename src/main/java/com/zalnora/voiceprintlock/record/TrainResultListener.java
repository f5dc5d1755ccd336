package com.zalnora.voiceprintlock.record;

/**
 * Callbacks of a training recording; they come from the recording thread.
 */
public interface TrainResultListener {
    /**
     * Loudness of the latest buffer, 0 to 100, or -1 for silence.
     */
    void onLevel(int level);

    /**
     * 6000 when the recording ended and is being processed, 6001 when the recorder could not
     * start.
     */
    void onFinish(int result);

    /**
     * The engine's result for the recording's features, 4000 on success.
     */
    void onTrainResult(int result);

    /**
     * After the last pass: the engine's result and the trained model.
     */
    void onModelReady(int result, byte[] model);
}
