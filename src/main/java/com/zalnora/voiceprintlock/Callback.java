package com.zalnora.voiceprintlock;

/**
 * A generic event callback defines an {@code onComplete()} method.
 */
public interface Callback {
    /**
     * Called when the executed task has completed.
     */
    void onComplete();
}
