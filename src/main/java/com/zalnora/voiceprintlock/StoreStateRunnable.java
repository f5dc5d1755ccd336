/*
 * Runnable that stores a result code in the owner activity's recordState, except that code 4000
 * during pass step 3 hides and clears the result text instead.
 */
package com.zalnora.voiceprintlock;

import android.view.View;

final class StoreStateRunnable
  implements Runnable
{
  final RegistryRecordListener owner;
  private final int code;

  StoreStateRunnable(RegistryRecordListener listener, int code)
  {
    this.owner = listener;
    this.code = code;
  }

  public final void run()
  {
    if (this.code == 4000)
    {
      // In this case recordState keeps its previous value.
      if (this.owner.activity.passStep == 3)
      {
        this.owner.activity.resultView.setVisibility(View.INVISIBLE);
        this.owner.activity.resultView.setText("");
      }
      else
      {
        this.owner.activity.recordState = this.code;
      }
    }
    else
      this.owner.activity.recordState = this.code;
  }
}
