/*
 * Dialog button handler that starts the voice setup flow on the settings activity, whichever
 * button was pressed.
 */
package com.zalnora.voiceprintlock;

import android.content.DialogInterface;

final class ResetPasswordClickListener
  implements DialogInterface.OnClickListener
{
  final SettingsActivity settings;

  ResetPasswordClickListener(SettingsActivity activity)
  {
    this.settings = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.settings.startVoiceSetup();
  }
}
