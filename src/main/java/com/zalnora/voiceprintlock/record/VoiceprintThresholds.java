package com.zalnora.voiceprintlock.record;

/**
 * Scores a voice must exceed, indexed by security level: 0 low, 1 medium, 2 high.
 */
public final class VoiceprintThresholds {
    /**
     * Static and non-final: a change here applies to every later comparison.
     */
    public static float[] thresholds = {0.6f, 0.8f, 0.9f};
}
