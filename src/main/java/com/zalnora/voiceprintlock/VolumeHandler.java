package com.zalnora.voiceprintlock;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A {@link android.os.Handler} used in TutorialStep1Fragment to update the
 * volume view; it holds the fragment through a
 * {@link java.lang.ref.WeakReference} so it does not keep it alive.
 */
final class VolumeHandler extends Handler {
    /* A weak-reference to fragment. */
    private final WeakReference<TutorialStep1Fragment> fragmentRef;

    /**
     * Default and only constructor. Create a new weak-reference to given fragment.
     * @param fragment the fragment to update
     */
    VolumeHandler(TutorialStep1Fragment fragment) {
        // A weak reference, so pending volume messages do not keep a destroyed fragment alive.
        fragmentRef = new WeakReference<TutorialStep1Fragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        /* Retrieve fragment in reference. */
        TutorialStep1Fragment fragment = fragmentRef.get();
        // Messages that arrive after the fragment is collected are dropped.
        if (fragment != null) {
            // Only what = 0 (volume level) is handled. Other codes are ignored.
            switch (msg.what) {
                case 0: {
                    fragment.volumeView.setVolume(msg.arg1);
                    break;
                }
            }
        }
    }
}
