/*
 * Stores security level 0 from its dialog option and, on a successful commit, sets the settings
 * screen's level text to the low label.
 */
package com.zalnora.voiceprintlock;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

final class SecurityLowClickListener
  implements View.OnClickListener
{
  final SettingsActivity settings;
  private final Dialog dialog;

  SecurityLowClickListener(SettingsActivity activity, Dialog dialog)
  {
    this.settings = activity;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
    // The dialog is already dismissed here; a failed commit shows a toast and leaves the level
    // text unchanged.
    if (!SecurityPrefs.saveSecurityLevel(this.settings.activityContext, 0))
      Toast.makeText(this.settings.activityContext, R.string.vs_commit_fail, Toast.LENGTH_SHORT).show();
    else
      this.settings.secLevelDetail.setText(R.string.vs_sec_level_low);
  }
}
