/*
 * Decides the outcome of a voiceprint check while the dialog's endlessly repeating spinner runs.
 * Each repeat polls the dialog's resultCode, and nothing happens until it is no longer -1. A code
 * of 4000 means the comparison finished, so the score is tested against the threshold for the
 * stored security level. An analytics event is logged for success, denial or error. On success the
 * listener plays the sound and dismisses the dialog; on any other outcome it switches the dialog
 * to state 4.
 */
package com.zalnora.voiceprintlock.lockscreen;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.umeng.analytics.MobclickAgent;
import com.zalnora.voiceprintlock.SecurityPrefs;
import com.zalnora.voiceprintlock.record.VoiceprintThresholds;

import java.util.HashMap;

/**
 * 声纹验证动画显示后的回调，用作验证成功后解锁操作。
 */
final class LockAnimationListener implements AnimationListener {

    final LockDialog dialog;

    LockAnimationListener(LockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // LockDialog.switchState(2) sets -1 before recording starts, and onResult replaces it.
        // Because the spinner turns once every 500 ms, the result is acted on within about half a
        // second of arriving.
        if (dialog.resultCode != -1) {
            boolean lockable = false;

            // 4000 为声纹比对完成的结果码。
            if (dialog.resultCode == 4000) {
                // 取出声纹安全等级及声纹比对阀值。
                int securityLevel = SecurityPrefs
                        .getSecurityLevel(dialog.context);

                // securityLevel indexes the thresholds array directly, so the stored level must
                // lie within its bounds.
                float threshold = VoiceprintThresholds.thresholds[securityLevel];

                // The comparison is strict: a score exactly equal to the threshold is denied.
                if (dialog.score > threshold) {
                    // 声纹比对通过。
                    lockable = true;

                    // 友盟统计声纹对比通过
                    HashMap<String, String> smap = new HashMap<String, String>();
                    smap.put("tScore",
                            String.format("%1$.2f", dialog.score));
                    smap.put("vScore",
                            String.format("%1$.2f", threshold));
                    smap.put("tResult", String.valueOf(dialog.resultCode));

                    MobclickAgent.onEvent(dialog.context, "VERIFY_VOICE_SUCCESS", smap);

                } else {
                    // 声纹比对不通过，失败。

                    // 友盟统计声纹对比未通过
                    HashMap<String, String> smap = new HashMap<String, String>();
                    smap.put("tScore",
                            String.format("%1$.2f", dialog.score));
                    smap.put("vScore",
                            String.format("%1$.2f", threshold));
                    smap.put("tResult", String.valueOf(dialog.resultCode));

                    MobclickAgent.onEvent(dialog.context, "VERIFY_VOICE_DENY", smap);
                }
            } else {
                // 声纹识别出错。

                // 友盟统计声纹对比出错
                HashMap<String, String> smap = new HashMap<String, String>();
                smap.put("tScore",
                        String.format("%1$.2f", dialog.score));
                // No threshold applies on error, so 0 is reported as vScore next to the actual
                // score.
                smap.put("vScore", String.format("%1$.2f", 0f));
                smap.put("tResult", String.valueOf(dialog.resultCode));

                MobclickAgent.onEvent(dialog.context, "VERIFY_VOICE_ERROR", smap);
            }

            // The success path dismisses the dialog, and LockDialog.onStop then cancels the
            // recorder. Any other outcome goes to state 4, which clears the spinner animation and
            // shows the message for resultCode.
            if (lockable) {
                // 启动声纹比对成功提示音播放。
                dialog.soundPlayer.playIfEnabled(dialog.context);

                // 关闭锁屏对话框。
                dialog.dismiss();

                // 标记成功解锁。
                dialog.verified = true;
            } else {
                // 切换到验证错误提示状态。
                dialog.switchState(4);
            }
        }
    }
}
