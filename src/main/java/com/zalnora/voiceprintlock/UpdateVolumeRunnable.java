/*
 * Runnable that passes a volume reading to the owner activity's volume view through setVolume.
 */
package com.zalnora.voiceprintlock;

final class UpdateVolumeRunnable
  implements Runnable
{
  final RegistryRecordListener owner;
  private final int volume;

  UpdateVolumeRunnable(RegistryRecordListener listener, int volume)
  {
    this.owner = listener;
    this.volume = volume;
  }

  public final void run()
  {
    this.owner.activity.volumeView.setVolume(this.volume);
  }
}
