package com.zalnora.voiceprintlock.onetouchlock;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator that lets one-touch lock turn the screen off.
 */
public class VSDeviceAdmin extends DeviceAdminReceiver {
}
