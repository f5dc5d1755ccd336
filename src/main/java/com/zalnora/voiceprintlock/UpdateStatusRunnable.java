/*
 * Runnable that switches the owner activity's recording indicators for a status code. Code 6000
 * hides the volume meter and the result text and starts the spinning roller; any other code stops
 * the roller and shows a training result message.
 */
package com.zalnora.voiceprintlock;

import android.view.View;

import com.zalnora.VoiceResultMessages;

final class UpdateStatusRunnable
  implements Runnable
{
  final RegistryRecordListener owner;
  private final int code;

  UpdateStatusRunnable(RegistryRecordListener listener, int code)
  {
    this.owner = listener;
    this.code = code;
  }

  public final void run()
  {
    if (this.code == 6000)
    {
      this.owner.activity.volumeView.setVisibility(View.INVISIBLE);
      this.owner.activity.rollerView.setVisibility(View.VISIBLE);
      this.owner.activity.rollerView.startAnimation(this.owner.activity.rotateAnim);
      this.owner.activity.resultView.setVisibility(View.INVISIBLE);
      this.owner.activity.resultView.setText("");
    }
    else
    {
      this.owner.activity.volumeView.setVisibility(View.INVISIBLE);
      this.owner.activity.rollerView.setVisibility(View.INVISIBLE);
      this.owner.activity.rollerView.clearAnimation();
      this.owner.activity.resultView.setVisibility(View.VISIBLE);
      // The message comes from recordState, not from this runnable's code, so it reflects whatever
      // state was stored before this runs.
      this.owner.activity.resultView.setText(VoiceResultMessages.getTrainResultMessage(this.owner.activity.context, this.owner.activity.recordState));
    }
  }
}
