/*
 * Posted from LockDialog.onFinish to the UI thread. It maps the recorder's finish code to the next
 * state: 6000 goes to checking (3), which starts the spinner, and any other code goes to failed
 * (4).
 */
package com.zalnora.voiceprintlock.lockscreen;

/**
 * 设置对话框当前显示的状态。
 */
final class StateRunnable implements Runnable {

    final LockDialog dialog;

    /**
     * 录音结束时的结果码。
     */
    private final int resultCode;

    StateRunnable(LockDialog dialog, int resultCode) {
        this.dialog = dialog;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        // 6000 表示录音正常结束，进入验证中状态。
        if (resultCode == 6000) {
            dialog.switchState(3);
        } else {
            dialog.switchState(4);
        }
    }

}
