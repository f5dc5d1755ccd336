/*
 * Unlock dialog with two ways in: speaking the registered voice code, or typing a four-digit PIN.
 * switchState runs the voice flow: state 2 starts a recording test with this dialog as listener.
 * The recorder's onFinish then moves it to 3 (checking with a spinner) or 4 (failed), and the
 * positive button restarts from 0 or 4. Level and finish callbacks are posted to the UI thread
 * through VolumeRunnable and StateRunnable. onResult only stores score and resultCode, and
 * LockAnimationListener reads them on each spinner repeat. Digit keys feed appendDigit, whose
 * delayed PasswordCheckRunnable checks the PIN after the fourth digit. Both success paths set
 * verified and dismiss.
 */
package com.zalnora.voiceprintlock.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnora.VoiceResultMessages;
import com.zalnora.voiceprintlock.R;
import com.zalnora.voiceprintlock.SecurityPrefs;
import com.zalnora.voiceprintlock.VibratorHelper;
import com.zalnora.voiceprintlock.VolumeView;
import com.zalnora.voiceprintlock.record.RecordController;
import com.zalnora.voiceprintlock.record.TestResultListener;
import com.zalnora.voiceprintlock.security.DeviceSigner;
import com.zalnora.voiceprintlock.sound.AlertSoundPlayer;

/**
 * 声纹锁解锁验证对话框
 */
public final class LockDialog extends Dialog implements OnClickListener,
        OnTouchListener, TestResultListener {

    /**
     * Last value passed to switchState. onClick uses it to decide whether the positive button
     * starts a new recording (0 or 4) or stops the current one (2).
     */
    private int state;

    /**
     * Also read by the runnables and the animation listener for preferences, analytics, hashing
     * and sound.
     */
    Context context;

    /**
     * Played by LockAnimationListener only after a voice comparison passes.
     */
    AlertSoundPlayer soundPlayer;

    /**
     * 录音控制句柄。
     */
    private RecordController recorder;

    /**
     * 是否验证成功。
     */
    public boolean verified = false;

    /**
     * 对话框窗口所属的Activity句柄。
     */
    private Activity activity;

    /**
     * 声纹比对的结果。
     */
    volatile int resultCode;

    /**
     * 声纹比对的得分。
     */
    float score;

    /**
     * 密码Hash值。
     */
    String hashedCode;

    /**
     * 对话框窗口标题。
     */
    private TextView titleText;

    /**
     * 语音密码操作区。
     */
    private LinearLayout voiceLayout;

    /**
     * 数字密码操作区。
     */
    private LinearLayout numberLayout;

    /**
     * 语音密码内容。
     */
    private TextView codeText;

    /**
     * 音量效果图片。
     */
    private ImageView volumeIcon;

    /**
     * 音量效果。
     */
    VolumeView volumeView;

    /**
     * 滚动效果图片。
     */
    private ImageView rollerIcon;

    /**
     * 滚动效果动画。
     */
    private RotateAnimation rollerAnimation;

    /**
     * 语音密码操作结果提示。
     */
    private TextView voiceResultText;

    /**
     * 切换到数字密码。
     */
    private TextView switchText;

    /**
     * 取消按钮。
     */
    private Button negButton;

    /**
     * 录音按钮。
     */
    private Button posButton;

    /**
     * 4个数字提示操作区。
     */
    TextView[] digitViews;

    /**
     * 输入的数字个数。
     */
    int digitCount;

    /**
     * 输入的数字字符串。
     */
    StringBuilder inputBuilder;

    /**
     * 数字密码操作结果提示。
     */
    TextView numberResultText;

    /**
     * Each key has a click listener for input and a touch listener for vibration on press.
     */
    private Button key0Button, key1Button, key2Button, key3Button, key4Button,
            key5Button, key6Button, key7Button, key8Button, key9Button;

    /**
     * backButton returns to the voice view via state 0; delButton removes the most recent digit.
     */
    private ImageButton backButton, delButton;

    /**
     * 数字密码的Hash计算器。
     */
    DeviceSigner passwordHasher;

    /**
     * 声纹锁对话框构造函数。
     * 
     * @param context
     *            实例化对话框窗口所需的Context句柄。
     * @param activity
     *            显示对话框窗口的Activity句柄。
     * @param recorder
     *            录音控制句柄。
     * @param soundPlayer
     *            验证成功后的提示音播放控制句柄。
     * @param size
     *            对话框窗口的高度。
     */
    public LockDialog(Context context, Activity activity,
            RecordController recorder, AlertSoundPlayer soundPlayer, int size) {
        super(context, R.style.vs_settings_dialog);

        this.context = context;
        this.activity = activity;

        // 加载对话框布局。
        View view = View.inflate(context, R.layout.dialog_lock, null);

        setContentView(view);

        // 保存recorder和player引用。
        this.recorder = recorder;
        this.soundPlayer = soundPlayer;

        // 读取并保存对话框窗口各配置信息。

        titleText = (TextView) view.findViewById(R.id.dialog_lock_title);

        voiceLayout = (LinearLayout) view
                .findViewById(R.id.dialog_lock_layout_voice);

        numberLayout = (LinearLayout) view
                .findViewById(R.id.dialog_lock_layout_number);

        codeText = (TextView) view.findViewById(R.id.dialog_lock_code);

        volumeIcon = (ImageView) view.findViewById(R.id.dialog_lock_volume);

        volumeView = (VolumeView) view
                .findViewById(R.id.dialog_lock_volume1);

        rollerIcon = (ImageView) view.findViewById(R.id.dialog_lock_roller);

        // The spinner stays hidden until state 3 shows and starts it.
        rollerIcon.setVisibility(View.INVISIBLE);

        rollerAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rollerAnimation.setDuration(500);

        rollerAnimation.setInterpolator(new LinearInterpolator());

        // One full turn every 500 ms, repeated without end. The repeat callback in
        // LockAnimationListener therefore fires about twice a second and acts as the polling tick
        // for the result.
        rollerAnimation.setRepeatCount(RotateAnimation.INFINITE);

        rollerAnimation.setAnimationListener(new LockAnimationListener(this));

        voiceResultText = (TextView) view
                .findViewById(R.id.dialog_lock_result_voice);

        switchText = (TextView) view.findViewById(R.id.dialog_lock_switch);

        switchText.setOnClickListener(this);

        negButton = (Button) view.findViewById(R.id.dialog_lock_button_neg);

        negButton.setOnClickListener(this);

        posButton = (Button) view.findViewById(R.id.dialog_lock_button_pos);

        posButton.setOnClickListener(this);

        ViewGroup.LayoutParams params = view.getLayoutParams();

        // 拓展对话框窗口尺寸配置参数。
        if (size <= 480)
        {
            // Small screens get a wider share. For example, size 480 gives 480 * 15 / 16 = 450
            // wide, and size 800 gives 800 * 4 / 5 = 640. Integer division truncates.
            params.width = size * 15 / 16;
        } else {
            params.width = size * 4 / 5;
        }
        params.height = size;

        view.setLayoutParams(params);

        // Four slots fix the PIN length at four. PasswordCheckRunnable runs its comparison for the
        // slot at index digitViews.length - 1.
        digitViews = new TextView[4];

        digitViews[0] = (TextView) view.findViewById(R.id.dialog_lock_num0);
        digitViews[1] = (TextView) view.findViewById(R.id.dialog_lock_num1);
        digitViews[2] = (TextView) view.findViewById(R.id.dialog_lock_num2);
        digitViews[3] = (TextView) view.findViewById(R.id.dialog_lock_num3);

        digitCount = 0;

        inputBuilder = new StringBuilder();

        numberResultText = (TextView) view
                .findViewById(R.id.dialog_lock_result_number);

        key0Button = (Button) view.findViewById(R.id.dialog_lock_keycode_0);
        key1Button = (Button) view.findViewById(R.id.dialog_lock_keycode_1);
        key2Button = (Button) view.findViewById(R.id.dialog_lock_keycode_2);
        key3Button = (Button) view.findViewById(R.id.dialog_lock_keycode_3);
        key4Button = (Button) view.findViewById(R.id.dialog_lock_keycode_4);
        key5Button = (Button) view.findViewById(R.id.dialog_lock_keycode_5);
        key6Button = (Button) view.findViewById(R.id.dialog_lock_keycode_6);
        key7Button = (Button) view.findViewById(R.id.dialog_lock_keycode_7);
        key8Button = (Button) view.findViewById(R.id.dialog_lock_keycode_8);
        key9Button = (Button) view.findViewById(R.id.dialog_lock_keycode_9);

        backButton = (ImageButton) view
                .findViewById(R.id.dialog_lock_keycode_back);

        delButton = (ImageButton) view
                .findViewById(R.id.dialog_lock_keycode_del);

        key0Button.setOnClickListener(this);
        key0Button.setOnTouchListener(this);
        key1Button.setOnClickListener(this);
        key1Button.setOnTouchListener(this);
        key2Button.setOnClickListener(this);
        key2Button.setOnTouchListener(this);
        key3Button.setOnClickListener(this);
        key3Button.setOnTouchListener(this);
        key4Button.setOnClickListener(this);
        key4Button.setOnTouchListener(this);
        key5Button.setOnClickListener(this);
        key5Button.setOnTouchListener(this);
        key6Button.setOnClickListener(this);
        key6Button.setOnTouchListener(this);
        key7Button.setOnClickListener(this);
        key7Button.setOnTouchListener(this);
        key8Button.setOnClickListener(this);
        key8Button.setOnTouchListener(this);
        key9Button.setOnClickListener(this);
        key9Button.setOnTouchListener(this);

        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(this);
        delButton.setOnClickListener(this);
        delButton.setOnTouchListener(this);

        // 实例化数字密码的Hash计算器。
        passwordHasher = new DeviceSigner(this.context);
    }

    /**
     * 切换对话框窗口状态。
     * 
     * @param state
     *            下一状态值：0 空闲，2 开始录音，3 验证中，4 验证结束，5 数字密码。
     */
    final void switchState(int state) {
        // Each case sets every widget it cares about, so a state can be entered from any other.
        // The state field is assigned afterwards for any value, including ones without a case such
        // as 1, which change only the field.
        switch (state) {
        // Idle voice view: volume and spinner hidden, result text empty, codeText left as it was.
        case 0:
            titleText.setText(R.string.vs_verification_notice);

            voiceLayout.setVisibility(View.VISIBLE);

            numberLayout.setVisibility(View.INVISIBLE);

            volumeIcon.setImageResource(R.drawable.dialog_lock_volume0);

            volumeView.setVisibility(View.INVISIBLE);

            rollerIcon.setVisibility(View.INVISIBLE);

            rollerIcon.clearAnimation();

            voiceResultText.setText("");

            negButton.setEnabled(true);

            negButton.setText(R.string.vs_registry_dlg_cancel);

            posButton.setEnabled(true);

            posButton.setText(R.string.vs_registry_dlg_speak);

            break;

        case 2:
            // Reset before startTest so LockAnimationListener does not act on the previous
            // attempt's code and score.
            resultCode = -1;

            score = 0;

            // Registers this dialog as the TestResultListener that receives onLevel, onResult and
            // onFinish.
            recorder.startTest(this);

            titleText.setText(R.string.vs_verification_notice);

            voiceLayout.setVisibility(View.VISIBLE);

            numberLayout.setVisibility(View.INVISIBLE);

            // Shows the code returned by SecurityPrefs.getRegisterCode for this attempt.
            codeText.setText(SecurityPrefs.getRegisterCode(context));

            volumeIcon.setImageResource(R.drawable.dialog_lock_volume0);

            volumeView.setVisibility(View.VISIBLE);

            rollerIcon.setVisibility(View.INVISIBLE);

            rollerIcon.clearAnimation();

            voiceResultText.setText(R.string.vs_registry_record);

            negButton.setEnabled(true);

            negButton.setText(R.string.vs_registry_dlg_cancel);

            posButton.setEnabled(true);

            // The positive button now reads done; pressing it in state 2 calls stopTest through
            // onClick.
            posButton.setText(R.string.vs_registry_dlg_done);

            break;

        case 3:
            volumeIcon.setImageResource(R.drawable.dialog_lock_volume0);

            volumeView.setVisibility(View.INVISIBLE);

            rollerIcon.setVisibility(View.VISIBLE);

            // Starting the spinner is what starts result polling. Both buttons are disabled so the
            // attempt can be neither restarted nor cancelled from the dialog while it is checked.
            rollerIcon.startAnimation(rollerAnimation);

            voiceResultText.setText(R.string.vs_registry_testing);

            negButton.setEnabled(false);

            negButton.setText(R.string.vs_registry_dlg_cancel);

            posButton.setEnabled(false);

            posButton.setText(R.string.vs_registry_dlg_done);

            break;

        case 4:
            volumeIcon.setImageResource(R.drawable.dialog_lock_volume0);

            rollerIcon.setVisibility(View.INVISIBLE);

            rollerIcon.clearAnimation();

            // The message text is chosen from resultCode by VoiceResultMessages.
            voiceResultText.setText(VoiceResultMessages.getLoginResultMessage(
                    context, resultCode));

            negButton.setEnabled(true);

            negButton.setText(R.string.vs_registry_dlg_cancel);

            posButton.setEnabled(true);

            // The positive button now reads again; pressing it in state 4 re-enters state 2.
            posButton.setText(R.string.vs_registry_dlg_again);

            break;

        case 5:
            // Entering PIN mode cancels any recording and clears all four slots, the digit count
            // and the input buffer.
            recorder.cancelTest();

            titleText.setText(R.string.vs_verification_notice1);

            voiceLayout.setVisibility(View.INVISIBLE);

            numberLayout.setVisibility(View.VISIBLE);

            rollerIcon.setVisibility(View.INVISIBLE);

            rollerIcon.clearAnimation();

            for (int i = 0; i < digitViews.length; i++) {
                digitViews[i].setText("");
            }

            digitCount = 0;

            inputBuilder.setLength(0);

            numberResultText.setText("");

        // Case 5 falls through to default, which only breaks.
        default:
            break;
        }

        this.state = state;
    }

    /**
     * 处理数字键。
     * 
     * @param digit
     *            数字字符。
     */
    private void appendDigit(int digit) {
        // Presses are ignored once four digits are in. For example, with three digits entered,
        // pressing 7 shows 7 in slot 3 and posts a runnable that captures index 3, and digitCount
        // becomes 4. Because the runnable captures digitCount when it is built, the increment must
        // come after it.
        if (digitCount < digitViews.length) {
            String digitString = String.valueOf(digit);

            inputBuilder.append(digitString);

            digitViews[digitCount].setText(digitString);

            // After 300 ms the runnable masks this slot, and for the last slot it compares hashes.
            digitViews[digitCount].postDelayed(
                    new PasswordCheckRunnable(this), 300);

            digitCount++;
        }
    }

    /**
     * Level updates are posted to the UI thread because VolumeRunnable changes volumeView.
     */
    @Override
    public final void onLevel(int level) {
        activity.runOnUiThread(new VolumeRunnable(this, level));
    }

    /**
     * Only stores values, with no UI work. Score is written before the volatile resultCode, so a
     * reader that sees a code other than -1 also sees the matching score.
     */
    @Override
    public final void onResult(int result, float score) {
        this.score = score;
        this.resultCode = result;
    }

    /**
     * 设置音量效果。
     * 
     * @param bitmap
     *            音量图片。
     */
    public final void setVolumeBitmap(Bitmap bitmap) {
        volumeView.setImage(bitmap);
    }

    /**
     * StateRunnable maps finish code 6000 to state 3 and any other code to 4, on the UI thread.
     */
    @Override
    public final void onFinish(int result) {
        activity.runOnUiThread(new StateRunnable(this, result));
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_lock_switch:
            switchState(5);
            break;

        case R.id.dialog_lock_button_neg:
            // Cancel stops any recording and closes the dialog without setting verified.
            recorder.cancelTest();

            dismiss();
            break;

        case R.id.dialog_lock_button_pos:
            // From idle or failed it starts a new recording. During recording it stops it, and
            // onFinish then picks the next state. In other states it does nothing.
            if ((state == 0)
                    || (state == 4)) {
                switchState(2);
            } else if (state == 2) {
                recorder.stopTest();
            }
            break;

        case R.id.dialog_lock_keycode_1:
            appendDigit(1);
            break;

        case R.id.dialog_lock_keycode_2:
            appendDigit(2);
            break;

        case R.id.dialog_lock_keycode_3:
            appendDigit(3);
            break;

        case R.id.dialog_lock_keycode_4:
            appendDigit(4);
            break;

        case R.id.dialog_lock_keycode_5:
            appendDigit(5);
            break;

        case R.id.dialog_lock_keycode_6:
            appendDigit(6);
            break;

        case R.id.dialog_lock_keycode_7:
            appendDigit(7);
            break;

        case R.id.dialog_lock_keycode_8:
            appendDigit(8);
            break;

        case R.id.dialog_lock_keycode_9:
            appendDigit(9);
            break;

        // Returns to the idle voice view without starting a recording.
        case R.id.dialog_lock_keycode_back:
            switchState(0);
            break;

        case R.id.dialog_lock_keycode_0:
            appendDigit(0);
            break;

        case R.id.dialog_lock_keycode_del:
            // Delete on an empty entry leaves both the slots and the buffer unchanged.
            if (digitCount > 0) {
                digitViews[digitCount - 1].setText("");

                digitCount--;
            }

            int length = inputBuilder.length();

            if (length > 0) {
                inputBuilder.deleteCharAt(length - 1);
            }
            break;

        default:
            break;
        }
    }

    /**
     * 语音锁窗口激活时。
     */
    @Override
    protected final void onStart() {
        super.onStart();

        // A recording starts every time the dialog is shown, so no button press is needed for the
        // first attempt.
        switchState(2);
    }

    /**
     * 语音锁窗口失效时。
     */
    @Override
    protected final void onStop() {
        super.onStop();

        // onStart records again when the dialog shows next.
        recorder.cancelTest();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Vibrates on key press only. Returning false leaves the event unconsumed, so onClick
        // still fires for the same key.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            VibratorHelper.getInstance(context).vibrate();

        return false;
    }

}
