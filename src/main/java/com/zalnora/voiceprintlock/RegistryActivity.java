/*
 * Runs the registration screen: it shows the stored register code, lets it be changed through
 * CustomizeCodeActivity, and starts or stops voice training through a RecordController when the
 * speaker button is tapped. Results of a training run go to a RegistryRecordListener, with
 * recordState reset to -1 before each run. Analytics events and session pause/resume go to
 * MobclickAgent. The speaker bitmap and sound player created in onCreate are released in
 * onDestroy.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalnora.spkrec;
import com.zalnora.voiceprintlock.sound.AlertSoundPlayer;
import com.zalnora.voiceprintlock.record.RecordController;

/**
 * 注册方式入口
 *
 */
public class RegistryActivity extends Activity implements View.OnClickListener {
	Context context;
	Button codeButton;

	ImageView[] lockViews;
	TextView resultView;
	VolumeView volumeView;
	private Bitmap speakerBitmap;

	ImageView rollerView;
	RotateAnimation rotateAnim;
	private ImageView speakerButton;
	private RecordController recorder;
	/**
	 * Volatile, so a write made on one thread is seen by reads on another.
	 */
	volatile int recordState;
	AlertSoundPlayer soundPlayer = null;
	/**
	 * When 0 a new run logs the begin event; when 3 startTrain gets true as its second argument.
	 * The shown code never changes it.
	 */
	int passStep = 0;

	/**
	 * Logs the registration-end analytics event for the given activity.
	 */
	static void reportRegistrationEnd(RegistryActivity activity) {
		MobclickAgent.onEvent(activity, "RE_REG_END");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any request code is accepted; only RESULT_OK updates the button, using the "code" extra.
		if (resultCode == RESULT_OK)
			codeButton.setText(data.getStringExtra("code"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vs_registry_code:
			// Sends the current code as the "code" extra, with request code 0.
			Intent intent = new Intent(this, CustomizeCodeActivity.class);
			intent.putExtra("code", codeButton.getText());
			startActivityForResult(intent, 0);
			break;
		case R.id.vs_registry_speaker:
			// The speaker button toggles: a running training is stopped, otherwise a new one
			// starts.
			if (recorder.isTraining()) {
				recorder.stopTraining();
			} else {
				if (0 == passStep) {
					MobclickAgent.onEvent(
							this, "RE_REG_BEGIN");
				}
				// -1 marks that no record result has arrived yet for this run.
				recordState = -1;
				volumeView.setVisibility(View.VISIBLE);
				recorder.startTrain(new RegistryRecordListener(this),
						3 == passStep);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_registry);

		codeButton = (Button) findViewById(R.id.vs_registry_code);
		codeButton.setText(SecurityPrefs.getRegisterCode(this));
		codeButton.setOnClickListener(this);

		lockViews = new ImageView[4];
		lockViews[0] = (ImageView) findViewById(R.id.vs_registry_lock1);
		lockViews[1] = (ImageView) findViewById(R.id.vs_registry_lock2);
		lockViews[2] = (ImageView) findViewById(R.id.vs_registry_lock3);
		lockViews[3] = (ImageView) findViewById(R.id.vs_registry_lock4);

		// Decoded once and shared with volumeView; onDestroy recycles it.
		speakerBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.vs_speaker_volume);
		volumeView = (VolumeView) findViewById(R.id.vs_registry_speaker_volume);
		volumeView.setImage(speakerBitmap);
		speakerButton = (ImageView) findViewById(R.id.vs_registry_speaker);
		speakerButton.setOnClickListener(this);

		rollerView = (ImageView) findViewById(R.id.vs_registry_speaker_roller);
		rollerView.setVisibility(View.INVISIBLE);

		// One full turn per second around the view's centre, linear and repeating without end; the
		// roller starts hidden.
		rotateAnim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setDuration(1000);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setAnimationListener(new RegistryAnimationListener(this));

		// Looks up the same view again, reassigning the field and adding the touch listener.
		speakerButton = (ImageView) findViewById(R.id.vs_registry_speaker);
		speakerButton.setOnClickListener(this);
		speakerButton.setOnTouchListener(new RegistryTouchListener(this));

		resultView = (TextView) findViewById(R.id.vs_registry_result);
		resultView.setVisibility(View.INVISIBLE);

		soundPlayer = new AlertSoundPlayer();
		soundPlayer.load(this);

		// A recorder is created only when none exists yet.
		if (null == recorder) {
			recorder = new RecordController(this);
		}

		spkrec.clearfeat();
		codeButton.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycled only if not already recycled, so a second call does nothing.
		if (null != speakerBitmap && !speakerBitmap.isRecycled()) {
			speakerBitmap.recycle();
		}
		if (null != soundPlayer) {
			soundPlayer.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
