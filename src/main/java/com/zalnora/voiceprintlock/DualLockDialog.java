package com.zalnora.voiceprintlock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * An alert whose positive button stays locked until a delayed message sets the final text.
 */
final class DualLockDialog extends AlertDialog
  implements Handler.Callback
{
  final SettingsActivity settings;
  private Handler handler = new Handler(this);
  
  protected DualLockDialog(SettingsActivity activity, Context context)
  {
    super(context);
    this.settings = activity;
  }

  /**
   * Runs two seconds after onCreate. It picks the message by API level and then enables the
   * positive button.
   */
  public final boolean handleMessage(Message message)
  {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
      setMessage(this.settings.activityContext.getString(R.string.vs_duallock_result1));
    else
      setMessage(this.settings.activityContext.getString(R.string.vs_duallock_result2));
    getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    return false;
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    // The button exists only after super.onCreate has built the dialog, so it cannot be disabled
    // any earlier.
    super.onCreate(savedInstanceState);
    // Keep the positive button disabled for two seconds
    getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    this.handler.sendEmptyMessageDelayed(0, 2000L);
  }
}
