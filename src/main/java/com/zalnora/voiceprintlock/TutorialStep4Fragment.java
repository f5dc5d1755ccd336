/*
 * Final tutorial screen: its one button starts the lock service and the verification screen,
 * records that the tutorial is done and closes the host activity.
 */
package com.zalnora.voiceprintlock;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.zalnora.voiceprintlock.lockscreen.LockScreenLauncher;

/**
 * Fragment for the last step of tutorial: starts the lock screen and
 * closes the tutorial.
 */
public final class TutorialStep4Fragment extends Fragment implements View.OnClickListener {
    private Button doneButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment4, container, false);
        doneButton = (Button) root.findViewById(R.id.vs_tutorial_button);
        doneButton.setOnClickListener(this);
        return root;
    }

    @Override
    public final void onClick(View v) {
        // The done button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.vs_tutorial_button: {
                // The lock service and verification start before the tutorial flag is saved.
                LockScreenLauncher.startLockService(getActivity());
                LockScreenLauncher.startVerification(getActivity());
                // setTutorialDone returns false when the write fails; the toast is the only
                // handling, and the activity still finishes.
                if (!LockPrefs.setTutorialDone(getActivity())) {
                    Toast.makeText(getActivity(), R.string.vs_commit_fail, Toast.LENGTH_SHORT).show();
                }
                getActivity().finish();
                break;
            }
        }
    }
}
