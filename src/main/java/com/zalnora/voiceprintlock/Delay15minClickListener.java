/*
 * Stores a 15-minute lock delay when its dialog option is tapped, then reports the outcome on the
 * settings screen.
 */
package com.zalnora.voiceprintlock;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

final class Delay15minClickListener
  implements View.OnClickListener
{
  final SettingsActivity settings;
  private final Dialog dialog;

  Delay15minClickListener(SettingsActivity activity, Dialog dialog)
  {
    this.settings = activity;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
    // 900000 ms is 15 × 60 × 1000; a false commit shows a toast and leaves the detail text
    // unchanged.
    if (!SecurityPrefs.saveLockDelay(this.settings.activityContext, 900000))
      Toast.makeText(this.settings.activityContext, R.string.vs_commit_fail, Toast.LENGTH_SHORT).show();
    else
      this.settings.lockDelayDetail.setText(R.string.vs_lock_delay_30);
  }
}
