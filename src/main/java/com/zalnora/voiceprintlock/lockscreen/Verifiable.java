/*
 * A single yes-or-no check that LockView answers from its unlock flags.
 */
package com.zalnora.voiceprintlock.lockscreen;

public interface Verifiable {
    public boolean isVerified();
}
