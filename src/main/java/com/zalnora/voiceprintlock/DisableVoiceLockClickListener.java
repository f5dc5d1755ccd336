/*
 * Dialog button handler that unchecks the settings screen's one-touch-lock checkbox, whichever
 * button was pressed.
 */
package com.zalnora.voiceprintlock;

import android.content.DialogInterface;

final class DisableVoiceLockClickListener
  implements DialogInterface.OnClickListener
{
  final SettingsActivity settings;

  DisableVoiceLockClickListener(SettingsActivity activity)
  {
    this.settings = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.settings.oneTouchLockCheckBox.setChecked(false);
  }
}
