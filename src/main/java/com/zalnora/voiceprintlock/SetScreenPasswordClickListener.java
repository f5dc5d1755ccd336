/*
 * Dialog button handler that opens the system screen-lock chooser with an ACTION_SET_NEW_PASSWORD
 * intent aimed at one Settings activity.
 */
package com.zalnora.voiceprintlock;

import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

final class SetScreenPasswordClickListener
  implements DialogInterface.OnClickListener
{
  final SettingsActivity settings;

  SetScreenPasswordClickListener(SettingsActivity activity)
  {
    this.settings = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Only above API 13 (HONEYCOMB_MR2); on older versions the click does nothing.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
    {
      Intent intent = new Intent();
      intent.setAction(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
      // The explicit class name sends the intent straight to that Settings screen instead of
      // resolving it by action.
      intent.setClassName("com.android.settings", "com.android.settings.ChooseLockGeneric");
      this.settings.activityContext.startActivity(intent);
    }
  }
}
