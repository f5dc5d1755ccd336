/*
 * Mutable holder for a numbered point with float x and y coordinates.
 */
package com.zalnora.voiceprintlock.lockscreen;

/**
 * 触摸点。
 */
public final class TouchPoint {

    /**
     * 点的编号。
     */
    public int id;

    public float x;

    public float y;

    public TouchPoint(int id, float x, float y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }
}
