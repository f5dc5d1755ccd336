/*
 * Dialog button handler that closes the settings activity by calling finish, ignoring which button
 * was pressed.
 */
package com.zalnora.voiceprintlock;

import android.content.DialogInterface;

final class FinishActivityClickListener
  implements DialogInterface.OnClickListener
{
  final SettingsActivity settings;

  FinishActivityClickListener(SettingsActivity activity)
  {
    this.settings = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.settings.finish();
  }
}
