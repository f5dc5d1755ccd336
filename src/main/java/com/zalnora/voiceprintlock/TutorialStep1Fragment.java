package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnora.VoiceResultMessages;
import com.zalnora.spkrec;
import com.zalnora.voiceprintlock.record.RecordController;
import com.zalnora.voiceprintlock.record.TrainResultListener;
import com.zalnora.voiceprintlock.sound.AlertSoundPlayer;

/**
 * Fragment for first step of tutorial, includes voiceprint registration and lock code settings.
 */
public final class TutorialStep1Fragment extends Fragment implements View.OnClickListener, TrainResultListener {
    /* Lock icons, one per training. */
    private ImageView[] lockImages = new ImageView[4];
    /* All sub-view in this fragment. */
    private View rootView;
    private Button codeButton;
    private TextView resultText;
    private ImageView speakerImage;
    VolumeView volumeView;
    private ImageView imageRoller;
    private Bitmap volumeBitmap;
    private RotateAnimation rollerAnimation;
    /* Host activity, notified when all four trainings are done. */
    private StepCompleteListener stepListener;
    /* Controller tool for voice recorder. */
    private RecordController recorder;
    /* Sound player used when a training succeeds. */
    private AlertSoundPlayer soundPlayer;
    /* The recorder reports volume levels off the UI thread, so they go through a Handler. */
    private VolumeHandler handler;
    /* We have 6 (counting from 0) states. */
    private int state;
    /* How many times the user trained the voiceprint. */
    int trainedCount;
    /**
     * Holds -1 while no result is known yet. SpeakerAnimationListener checks it on every roller
     * repeat, and 4000 means the training succeeded.
     */
    volatile int lastResult;

    /**
     * Update UI component to match current state.
     * @param state from 0 to 5
     */
    final void setState(int state) {
        // States: 0 idle, 1 recording, 2 processing with the roller spinning, 3 last training
        // waiting for its model, 4 error notice, 5 success. Other values change nothing on screen
        // but are still stored.
        switch (state) {
            case 0: {
                /* Hide all UI controls specified for other states. */
                volumeView.setVisibility(View.INVISIBLE);
                imageRoller.setVisibility(View.INVISIBLE);
                resultText.setVisibility(View.INVISIBLE);
                resultText.setText("");
                /* Clear the voiceprint feature data collected so far. */
                spkrec.clearfeat();
                break;
            }
            case 1: {
                // Reset before recording so the roller started later cannot end on the previous
                // round's result.
                lastResult = -1;
                /* Show volume controls to let user know that we are listening to him/her. */
                volumeView.setVisibility(View.VISIBLE);
                /* The flag tells the recorder whether this is the last training. */
                recorder.startTrain(this, trainedCount == 3);
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(R.string.vs_verification_recording);
                break;
            }
            case 2: {
                volumeView.setVisibility(View.INVISIBLE);
                imageRoller.setVisibility(View.VISIBLE);
                // The animation repeats forever. The roller leaves state 2 or 3 only through
                // SpeakerAnimationListener.onAnimationRepeat, so about every 500 ms.
                imageRoller.startAnimation(rollerAnimation);
                resultText.setVisibility(View.INVISIBLE);
                resultText.setText("");
                break;
            }
            case 3: {
                resultText.setVisibility(View.INVISIBLE);
                resultText.setText("");
                break;
            }
            case 4: {
                volumeView.setVisibility(View.INVISIBLE);
                imageRoller.setVisibility(View.INVISIBLE);
                // Clearing the animation stops the repeat callbacks. Without it, setState would
                // run again on every repeat while lastResult stays set.
                imageRoller.clearAnimation();
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(VoiceResultMessages.getTrainResultMessage(getActivity(), lastResult));
                break;
            }
            case 5: {
                /* User completed a training, play a sound and update UI controls. */
                soundPlayer.playIfEnabled(getActivity());
                // After the first success the code can no longer be changed, so all four trainings
                // share one lock code.
                codeButton.setClickable(false);
                volumeView.setVisibility(View.INVISIBLE);
                imageRoller.setVisibility(View.INVISIBLE);
                imageRoller.clearAnimation();
                resultText.setVisibility(View.INVISIBLE);
                resultText.setText("");
                // Precondition: trainedCount is 0..3 here, because it indexes the four lock icons
                // before it is incremented.
                lockImages[trainedCount].setImageResource(R.drawable.vs_lock_active);
                trainedCount ++;
                /* If user completed all four trainings, we can save setting data now. */
                if (trainedCount == 4) {
                    /* Save the lock code shown on the code button. */
                    if (!SecurityPrefs.saveRegisterCode(getActivity(), codeButton.getText().toString())) {
                        Toast.makeText(getActivity(), R.string.vs_commit_fail, Toast.LENGTH_SHORT).show();
                    }
                    /* Set a flag indicates voiceprint is completely trained. */
                    if (!SecurityPrefs.setVoiceRegistered(getActivity())) {
                        Toast.makeText(getActivity(), R.string.vs_commit_fail, Toast.LENGTH_SHORT).show();
                    }
                    /* Call listener to notify parent activity. */
                    if (stepListener != null) {
                        stepListener.onStepComplete();
                    }
                }
                break;
            }
        }
        /* Save new state. */
        this.state = state;
    }

    /* Builds the fragment's view. */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment1, container, false);
        codeButton = (Button) rootView.findViewById(R.id.vs_tutorial_step1_code);
        codeButton.setOnClickListener(this);
        lockImages[0] = (ImageView) rootView.findViewById(R.id.vs_tutorial_step1_lock_0);
        lockImages[1] = (ImageView) rootView.findViewById(R.id.vs_tutorial_step1_lock_1);
        lockImages[2] = (ImageView) rootView.findViewById(R.id.vs_tutorial_step1_lock_2);
        lockImages[3] = (ImageView) rootView.findViewById(R.id.vs_tutorial_step1_lock_3);
        resultText = (TextView) rootView.findViewById(R.id.vs_tutorial_step1_result);
        speakerImage = (ImageView) rootView.findViewById(R.id.vs_tutorial_step1_speaker);
        speakerImage.setOnClickListener(this);
        volumeView = (VolumeView) rootView.findViewById(R.id.vs_tutorial_step1_speaker_volume);
        imageRoller = (ImageView) rootView.findViewById(R.id.vs_tutorial_step1_speaker_roller);
        // One full turn about the view's centre every 500 ms, which also sets how often a result
        // is polled.
        rollerAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rollerAnimation.setDuration(500);
        rollerAnimation.setInterpolator(new LinearInterpolator());
        rollerAnimation.setRepeatCount(Animation.INFINITE);
        rollerAnimation.setAnimationListener(new SpeakerAnimationListener(this));
        // Recycled in onDestroy(), which guards against recycling it twice.
        volumeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vs_speaker_volume);
        volumeView.setImage(volumeBitmap);
        /* Initialize data. */
        recorder = new RecordController(getActivity());
        soundPlayer = new AlertSoundPlayer();
        soundPlayer.load(getActivity());
        trainedCount = 0;
        /* Handler that forwards volume levels to the UI thread. */
        handler = new VolumeHandler(this);
        // State 0 also clears the collected feature data, so a rebuilt view starts its trainings
        // from zero.
        setState(0);
        
        return rootView;
    }

    @Override
    public final void onLevel(int level) {
        /* Notify UI to update. */
        Message.obtain(handler, 0, level, 0).sendToTarget();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* If request code is 0 and RESULT_OK, then user has specified a new lock code. */
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The "code" extra is read only on RESULT_OK, so a cancelled edit keeps the current
            // code.
            codeButton.setText(data.getStringExtra("code"));
        }
    }

    @Override
    public final void onModelReady(int result, byte[] model) {
        /* Save train result, it will be presented in method setState(). */
        // Model data is saved only on 4000. The result is stored either way, after the save, so
        // the roller can stop.
        if (result == 4000) {
            /* Save register data into settings. */
            if (!SecurityPrefs.saveModelData(getActivity(), model)) {
                /* Tell the user that saving failed. */
                getActivity().runOnUiThread(new CommitFailRunnable(this));
            }
        }
        lastResult = result;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        /* Save listener which specified in activity. */
        stepListener = (StepCompleteListener) activity;
    }

    @Override
    public final void onFinish(int result) {
        getActivity().runOnUiThread(new RecordEndRunnable(this, result));
    }

    @Override
    public final void onTrainResult(int result) {
        getActivity().runOnUiThread(new FeatureEndRunnable(this, result));
    }

    /* Frees the bitmap and the sound player. */
    @Override
    public final void onDestroy() {
        if (volumeBitmap != null && !volumeBitmap.isRecycled()) {
            volumeBitmap.recycle();
        }
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.vs_tutorial_step1_code: {
                /* User may view or set a new lock code by clicking register code button. */
                Intent intent = new Intent(getActivity(), CustomizeCodeActivity.class);
                /* If user has set a code, we need show it to user, so put it. */
                intent.putExtra("code", codeButton.getText());
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.vs_tutorial_step1_speaker: {
                /* User clicked the speaker button, so he/she wants to start a training. */
                if (state == 0 || state == 4 || state == 5) {
                    setState(1);
                } else if (state == 1) {
                    recorder.stopTraining();
                }
                break;
            }
        }
    }
}
