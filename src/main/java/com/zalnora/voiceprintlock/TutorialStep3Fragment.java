/*
 * Guides the user through two actions: first opening DisableHomeActivity, then picking the home
 * app. showStep sets the notice and button texts and stores step, which onClick reads to choose
 * what the button does. onCreateView picks the starting step from
 * HomeAppUtils.getDefaultHomeState, and onActivityResult moves from step 0 to step 1 when
 * DisableHomeActivity returns RESULT_OK. Completion reaches the StepThreeListener host through
 * HomeButtonCallback.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public final class TutorialStep3Fragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, set in onAttach; package-visible so HomeButtonCallback can call it.
     */
    StepThreeListener stepListener;
    private TextView noticeText;
    private Button actionButton;
    private int step;

    /**
     * Values other than 0 or 1 change no text but are still stored in step, where they match
     * neither branch in onClick.
     */
    private void showStep(int s) {
        switch (s) {
            case 0: {
                noticeText.setText(R.string.vs_tutorial_step3_notice1);
                actionButton.setText(R.string.vs_tutorial_step3_button1);
                break;
            }
            case 1: {
                noticeText.setText(R.string.vs_tutorial_step3_notice2);
                actionButton.setText(R.string.vs_tutorial_step3_button2);
                break;
            }
        }
        step = s;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment3, container, false);
        noticeText = (TextView) root.findViewById(R.id.vs_tutorial_step3_notice);
        actionButton = (Button) root.findViewById(R.id.vs_tutorial_step3_button_home);
        actionButton.setOnClickListener(this);
        // State 0 goes straight to the picker step; states 1 and 2 start with the first action.
        int result = HomeAppUtils.getDefaultHomeState(getActivity());
        // For any other value showStep is not called, so step stays at its default 0 and the
        // layout's own texts remain.
        switch (result) {
            case 0: {
                showStep(1);
                break;
            }
            case 1:
            case 2: {
                showStep(0);
                break;
            }
        }
        return root;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call in onClick; any other result,
        // including cancel, keeps the current step.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                //  DisableHomeActivity finished successfully, go on to the next notice.
                HomeAppUtils.switchHomeApp(getActivity());
                showStep(1);
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // The cast below throws ClassCastException if the host does not implement
        // StepThreeListener.
        super.onAttach(activity);
        /* Save listener which specified in activity. */
        stepListener = (StepThreeListener) activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.vs_tutorial_step3_button_home: {
                // Step 0 waits for the DisableHomeActivity result; step 1 hands completion to
                // HomeButtonCallback.
                if (step == 0) {
                    //  First part: open DisableHomeActivity.
                    Intent intent = new Intent(getActivity(), DisableHomeActivity.class);
                    intent.putExtra("tutorial", true);
                    startActivityForResult(intent, 1);
                } else if (step == 1) {
                    //  Second part: let the user pick the home app.
                    HomeAppUtils.showHomeAppPicker(getActivity(),
                            new HomeButtonCallback(this));
                }
            }
        }
    }
}
