/*
 * Keeps screen-on and screen-off broadcasts flowing to a ScreenReceiver, and call-state changes to
 * a CallStateListener, for as long as the service lives. Both objects are built around this
 * service. onCreate registers them and onDestroy removes the same objects. onStartCommand returns
 * START_STICKY, so the system recreates the service after killing it.
 */
package com.zalnora.voiceprintlock.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class LockScreenService extends Service {

    /**
     * A single receiver instance is registered under two filters, so one unregisterReceiver call
     * in onDestroy removes both.
     */
    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);
    boolean screenOn;
    private CallStateListener callStateListener;

    public LockScreenService() {
        screenOn = true;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // With no binder returned, clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册屏幕开关广播接收器
        IntentFilter broadcastFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, broadcastFilter);
        broadcastFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, broadcastFilter);

        // 注册电话状态监听器
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener(this);
        manager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销屏幕监听器
        unregisterReceiver(screenReceiver);
        // 取消电话状态监听器（须传入注册时的同一个监听器）
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (callStateListener != null) {
            manager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system restart the service after it is killed, which runs onCreate
        // and re-registers both listeners.
        return START_STICKY;
    }
}
