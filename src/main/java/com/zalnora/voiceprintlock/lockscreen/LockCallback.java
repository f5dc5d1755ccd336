/*
 * Callback contract for unlock flows: a finish notification plus an integer result code.
 */
package com.zalnora.voiceprintlock.lockscreen;

/**
 * 解锁回调接口。
 */
public interface LockCallback {

    void onFinish();

    void onResult(int code);

}
