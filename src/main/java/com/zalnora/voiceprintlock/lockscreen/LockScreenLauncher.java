/*
 * Static entry points for the lock feature. One starts LockScreenService and saves the
 * lock-enabled preference, showing a toast if the save fails. The other opens VerificationActivity
 * from any Context.
 */
package com.zalnora.voiceprintlock.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalnora.voiceprintlock.LockPrefs;
import com.zalnora.voiceprintlock.R;
import com.zalnora.voiceprintlock.VerificationActivity;

/**
 * 声纹锁模块启动工具类。
 */
public final class LockScreenLauncher {

    /**
     * 启动声纹检测服务。
     * 
     * @param context
     *            启动声纹检测服务所需的Context句柄。
     */
    public static void startLockService(Context context) {
        // 启动声纹检测服务。
        context.startService(new Intent(context, LockScreenService.class));

        // 保存声纹锁设置状态。
        boolean ok = LockPrefs.setVoiceLockOn(context, true);

        // The service has already been started even if saving fails; the toast only reports the
        // failed save.
        if (!ok) {
            // 提示保存设置值失败。
            Toast.makeText(context, R.string.vs_commit_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动声纹解锁验证界面。
     * 
     * @param context
     *            启动声纹解锁验证界面所需的Context句柄。
     */
    public static void startVerification(Context context) {
        // 启动解锁验证界面。
        Intent i = new Intent(context, VerificationActivity.class);

        // NEW_TASK lets a non-Activity context such as a service launch it. CLEAR_TOP clears
        // activities above an existing instance, and the screen is kept out of recents and shown
        // without transition.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        context.startActivity(i);
    }
}
