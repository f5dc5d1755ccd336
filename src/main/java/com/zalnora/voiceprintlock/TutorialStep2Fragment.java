/*
 * Lets the user choose a four-digit lock password by typing it twice on an on-screen keypad. Each
 * key press goes through onClick to appendDigit, which shows the digit and posts a
 * ClearDigitRunnable; 300 ms later that runnable masks the digit and, on the fourth digit, runs
 * the stage logic. The shared fields are package-visible because that runnable reads and updates
 * them. Stage 0 takes the first entry and stage 1 the confirmation; resetInput runs between
 * entries so both the count and the digits start empty. The host activity must implement
 * PasswordSetListener.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalnora.voiceprintlock.security.DeviceSigner;

/**
 * Fragment for step 2 of tutorial. Set a lock password in this fragment.
 */
public final class TutorialStep2Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /* Save all four TextViews into an array for easiness of use. */
    TextView[] digitViews = new TextView[4];
    /**
     * Shows the stage notice or the mismatch error.
     */
    TextView resultText;
    private Button key0, key1, key2, key3, key4, key5, key6, key7, key8, key9;
    private ImageButton deleteButton;
    /**
     * Host activity, set in onAttach; ClearDigitRunnable calls it once the entries match.
     */
    PasswordSetListener listener;
    /**
     * 0 while taking the first entry, 1 while taking the confirmation.
     */
    int stage;
    /**
     * Number of boxes filled, 0 to 4, which is also the index of the next box.
     */
    int digitCount;
    /**
     * Digits typed in the current entry; this is the text that gets signed.
     */
    StringBuilder enteredDigits;
    /**
     * Signed first entry, compared with the signed confirmation.
     */
    String savedPassword;
    DeviceSigner encryptor;

    /**
     * Presses are ignored once all four boxes are filled. The runnable is built before
     * digitCount++, so it captures this digit's box; the third press writes box 2, and the
     * runnable for box 2 runs 300 ms later.
     */
    private void appendDigit(int digit) {
        if (digitCount < digitViews.length) {
            String str = String.valueOf(digit);
            enteredDigits.append(str);
            digitViews[digitCount].setText(str);
            digitViews[digitCount].postDelayed(new ClearDigitRunnable(this), 300);
            digitCount++;
        }
    }

    /**
     * Only stages 0 and 1 change the notice; any other value is stored without updating the text.
     */
    final void setStage(int stage) {
        if (stage == 0) {
            resultText.setText(R.string.vs_pwd_init_notice1);
        } else if (stage == 1) {
            resultText.setText(R.string.vs_pwd_init_notice2);
        }
        this.stage = stage;
    }

    /**
     * Starts a new StringBuilder so the next entry holds none of the earlier digits; it is written
     * for exactly four boxes.
     */
    final void resetInput() {
        digitViews[0].setText("");
        digitViews[1].setText("");
        digitViews[2].setText("");
        digitViews[3].setText("");
        digitCount = 0;
        enteredDigits = new StringBuilder();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment2, container, false);
        digitViews[0] = (TextView) root.findViewById(R.id.vs_tutorial_step2_num0);
        digitViews[1] = (TextView) root.findViewById(R.id.vs_tutorial_step2_num1);
        digitViews[2] = (TextView) root.findViewById(R.id.vs_tutorial_step2_num2);
        digitViews[3] = (TextView) root.findViewById(R.id.vs_tutorial_step2_num3);
        resultText = (TextView) root.findViewById(R.id.vs_tutorial_step2_result);
        key0 = (Button) root.findViewById(R.id.vs_tutorial_step2_keycode_0);
        key1 = (Button) root.findViewById(R.id.vs_tutorial_step2_keycode_1);
        key2 = (Button) root.findViewById(R.id.vs_tutorial_step2_keycode_2);
        key3 = (Button) root.findViewById(R.id.vs_tutorial_step2_keycode_3);
        key4 = (Button) root.findViewById(R.id.vs_tutorial_step2_keycode_4);
        key5 = (Button) root.findViewById(R.id.vs_tutorial_step2_keycode_5);
        key6 = (Button) root.findViewById(R.id.vs_tutorial_step2_keycode_6);
        key7 = (Button) root.findViewById(R.id.vs_tutorial_step2_keycode_7);
        key8 = (Button) root.findViewById(R.id.vs_tutorial_step2_keycode_8);
        key9 = (Button) root.findViewById(R.id.vs_tutorial_step2_keycode_9);
        deleteButton = (ImageButton) root.findViewById(R.id.vs_tutorial_step2_keycode_del);
        // Each key gets both listeners: onTouch vibrates on press and onClick enters the digit.
        key0.setOnClickListener(this);
        key0.setOnTouchListener(this);
        key1.setOnClickListener(this);
        key1.setOnTouchListener(this);
        key2.setOnClickListener(this);
        key2.setOnTouchListener(this);
        key3.setOnClickListener(this);
        key3.setOnTouchListener(this);
        key4.setOnClickListener(this);
        key4.setOnTouchListener(this);
        key5.setOnClickListener(this);
        key5.setOnTouchListener(this);
        key6.setOnClickListener(this);
        key6.setOnTouchListener(this);
        key7.setOnClickListener(this);
        key7.setOnTouchListener(this);
        key8.setOnClickListener(this);
        key8.setOnTouchListener(this);
        key9.setOnClickListener(this);
        key9.setOnTouchListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnTouchListener(this);
        // The signer is created here, before the view is shown, because ClearDigitRunnable needs
        // it on the fourth digit.
        encryptor = new DeviceSigner(getActivity());
        digitCount = 0;
        enteredDigits = new StringBuilder();
        setStage(0);
        return root;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // PasswordSetListener.
        listener = (PasswordSetListener) activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.vs_tutorial_step2_keycode_1: {
                appendDigit(1);
                break;
            }
            case R.id.vs_tutorial_step2_keycode_2: {
                appendDigit(2);
                break;
            }
            case R.id.vs_tutorial_step2_keycode_3: {
                appendDigit(3);
                break;
            }
            case R.id.vs_tutorial_step2_keycode_4: {
                appendDigit(4);
                break;
            }
            case R.id.vs_tutorial_step2_keycode_5: {
                appendDigit(5);
                break;
            }
            case R.id.vs_tutorial_step2_keycode_6: {
                appendDigit(6);
                break;
            }
            case R.id.vs_tutorial_step2_keycode_7: {
                appendDigit(7);
                break;
            }
            case R.id.vs_tutorial_step2_keycode_8: {
                appendDigit(8);
                break;
            }
            case R.id.vs_tutorial_step2_keycode_9: {
                appendDigit(9);
                break;
            }
            case R.id.vs_tutorial_step2_keycode_0: {
                appendDigit(0);
                break;
            }
            case R.id.vs_tutorial_step2_keycode_del: {
                // Delete clears the last filled box; with nothing entered it does nothing. Because
                // masking is delayed, a pending runnable for a deleted box finds it empty and
                // leaves it blank.
                if (digitCount > 0) {
                    digitViews[digitCount - 1].setText("");
                    digitCount --;
                }
                // The digits are trimmed with their own length check, so an empty builder is left
                // alone.
                int length = enteredDigits.length();
                if (length > 0) {
                    enteredDigits.deleteCharAt(length - 1);
                }
                break;
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Vibrates only on ACTION_DOWN; returning false lets the click still reach onClick.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            VibratorHelper.getInstance(getActivity()).vibrate();
        return false;
    }
}
