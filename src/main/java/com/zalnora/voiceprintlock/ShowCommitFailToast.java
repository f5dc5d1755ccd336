/*
 * Runnable that shows the commit-failure toast using the context of the activity its
 * RegistryRecordListener points at.
 */
package com.zalnora.voiceprintlock;

import android.widget.Toast;

final class ShowCommitFailToast
  implements Runnable
{
  final RegistryRecordListener owner;

  ShowCommitFailToast(RegistryRecordListener listener)
  {
    this.owner = listener;
  }

  public final void run()
  {
    Toast.makeText(this.owner.activity.context, R.string.vs_commit_fail, Toast.LENGTH_SHORT).show();
  }
}
