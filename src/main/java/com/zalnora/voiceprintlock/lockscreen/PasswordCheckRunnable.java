/*
 * Runs on the UI thread through postDelayed, one instance per digit typed in LockDialog. It
 * captures the slot index when built, so it masks exactly the digit it was made for. The instance
 * for the last slot hashes the whole input with the dialog's DeviceSigner and compares it with the
 * stored hash. On a match it sets verified and dismisses; otherwise it clears the slots, count and
 * buffer and shows an error.
 */
package com.zalnora.voiceprintlock.lockscreen;

import com.umeng.analytics.MobclickAgent;
import com.zalnora.voiceprintlock.R;
import com.zalnora.voiceprintlock.SecurityPrefs;

/**
 * 输入某个数字300毫秒后，将该数字改为掩码表示；若为最后一位，则进行数字密码比对操作。
 */
final class PasswordCheckRunnable implements Runnable {

    final LockDialog dialog;

    /**
     * 输入数字的序号。
     */
    final int digitIndex;

    PasswordCheckRunnable(LockDialog dialog) {
        this.dialog = dialog;

        // 记录调用时数字序号。
        this.digitIndex = dialog.digitCount;
    }

    @Override
    public final void run() {
        // 将输入的数字掩码为*。
        if (!dialog.digitViews[digitIndex].getText().toString().equals("")) {
            dialog.digitViews[digitIndex].setText("*");
        }

        if (digitIndex == dialog.digitViews.length - 1) {
            // 取出原数字密码的Hash值。
            String prevCode = SecurityPrefs.getPassword(dialog.context);

            // 计算出当前数字密码的Hash值。
            dialog.hashedCode = dialog.passwordHasher
                    .sign(dialog.inputBuilder.toString());

            // Both the stored value and the input go through the same hashing step, so only hashes
            // are compared.
            // 比较两个数字密码的Hash值。
            if (dialog.hashedCode.equals(prevCode)) {

                MobclickAgent
                        .onEvent(dialog.context, "VERIFY_PWD_SUCCESS");

                // 密码比对成功。

                // 标记成功已解锁。
                dialog.verified = true;

                // 关闭对话框。
                dialog.dismiss();
            } else {
                // 密码比对失败。

                // 清除所有输入数字。
                dialog.digitViews[0].setText("");
                dialog.digitViews[1].setText("");
                dialog.digitViews[2].setText("");
                dialog.digitViews[3].setText("");

                // 重置所有清除的数字的状态。
                dialog.digitCount = 0;

                // A fresh builder replaces the old one. appendDigit reads dialog.inputBuilder on
                // every press, so new input goes into it.
                dialog.inputBuilder = new StringBuilder();

                // 提示错误消息。
                dialog.numberResultText.setText(R.string.vs_pwd_verify_error);
            }
        }
    }

}
