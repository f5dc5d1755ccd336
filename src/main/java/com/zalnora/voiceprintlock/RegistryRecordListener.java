/*
 * Receives recording and training callbacks for the registration activity and posts level, finish
 * and train-result updates to the UI thread, while onModelReady stores state directly.
 */
package com.zalnora.voiceprintlock;

import com.zalnora.voiceprintlock.record.TrainResultListener;

final class RegistryRecordListener implements TrainResultListener {
	final RegistryActivity activity;

	RegistryRecordListener(RegistryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLevel(int level) {
		activity.runOnUiThread(new UpdateVolumeRunnable(this, level));
	}

	@Override
	public final void onModelReady(int state, byte[] trainModel) {
		// Only state 4000 saves the model; recordState is set whether or not the save succeeds.
		if ((state == 4000) && !SecurityPrefs.saveModelData(activity.context,
				trainModel))
			activity.runOnUiThread(new ShowCommitFailToast(this));
		activity.recordState = state;
	}

	@Override
	public final void onFinish(int state) {
		activity.runOnUiThread(new UpdateStatusRunnable(this, state));
	}

	@Override
	public final void onTrainResult(int result) {
		activity.runOnUiThread(new StoreStateRunnable(this, result));
	}
}
