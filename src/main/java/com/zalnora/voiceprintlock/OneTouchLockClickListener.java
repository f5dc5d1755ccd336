/*
 * Dialog button handler that passes the settings activity and the component given at construction
 * to OneTouchLock.enable, ignoring which button was pressed.
 */
package com.zalnora.voiceprintlock;

import android.content.ComponentName;
import android.content.DialogInterface;

import com.zalnora.voiceprintlock.onetouchlock.OneTouchLock;

final class OneTouchLockClickListener
  implements DialogInterface.OnClickListener
{
  final SettingsActivity settings;
  /**
   * Fixed when the dialog is built; the click only forwards it.
   */
  private final ComponentName component;

  OneTouchLockClickListener(SettingsActivity activity, ComponentName component)
  {
    this.settings = activity;
    this.component = component;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    OneTouchLock.enable(this.settings, this.component);
  }
}
