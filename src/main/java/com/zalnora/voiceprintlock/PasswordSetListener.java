/*
 * Implemented by the host activity; TutorialStep2Fragment calls onPasswordSet when the repeated
 * entry matches the first.
 */
package com.zalnora.voiceprintlock;

public interface PasswordSetListener {
    void onPasswordSet();
}
