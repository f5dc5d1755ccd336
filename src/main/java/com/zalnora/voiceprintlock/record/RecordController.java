/*
 * Runs one microphone take at a time on a new thread and passes the samples to the spkrec engine.
 * A training take has its features extracted, and after the last take a model is trained; a test
 * take is compared with the stored model. start sets the shared flags before launching the thread.
 * The stop methods clear recording, which the read loop polls, and cancelTest also sets cancelled,
 * which the loop and the test runnable check to hold back further test callbacks. record reports
 * 6000 or 6001 through onFinish before any engine result, and saves each completed take through
 * VoiceprintFileManager.
 */
package com.zalnora.voiceprintlock.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zalnora.spkrec;
import com.zalnora.voiceprintlock.SecurityPrefs;

import java.util.Arrays;

/**
 * Records the microphone on its own thread and hands the recording to the speaker-recognition
 * engine, for training or for a test. Each finished recording is kept for upload.
 */
public final class RecordController {
    /**
     * Sample rate in Hz; VoiceprintFileManager also writes it into the WAV header.
     */
    static final int RATE = 16000;
    /**
     * A recording stops by itself after ten seconds.
     */
    private static final int MAX_SAMPLES = RATE * 10;

    private final Context context;
    /**
     * thread and training are read and written under this object's lock; recording and cancelled
     * are volatile because the recording thread polls them while other threads set them.
     */
    private Thread thread;
    private boolean training;
    private volatile boolean recording;
    private volatile boolean cancelled;

    public RecordController(Context context) {
        this.context = context;
    }

    public void startTrain(final TrainResultListener listener, final boolean last) {
        start(true, new Runnable() {
            @Override
            public void run() {
                // Null means nothing usable was recorded; if the recorder failed, onFinish has
                // already reported 6001.
                short[] pcm = record(listener, null);
                if (pcm == null) {
                    return;
                }
                float[] snr = new float[1];
                int result = spkrec.extractfeatwithsnr(pcm, pcm.length, snr);
                listener.onTrainResult(result);
                // Only on the last take, and only when feature extraction returned 4000, is a
                // buffer of getmodelsize bytes filled and passed on with trainmodel's result.
                if (last && result == 4000) {
                    byte[] model = new byte[spkrec.getmodelsize()];
                    listener.onModelReady(spkrec.trainmodel(model), model);
                }
            }
        });
    }

    public void startTest(final TestResultListener listener) {
        start(false, new Runnable() {
            @Override
            public void run() {
                short[] pcm = record(null, listener);
                // cancelled is checked before and after the engine call because cancelTest can
                // come from another thread while the comparison runs.
                if (pcm == null || cancelled) {
                    return;
                }
                float[] scores = new float[1];
                // The stored model is read for each test; scores[0] receives the similarity score
                // handed to onResult.
                int result = spkrec.test(null, pcm, pcm.length, SecurityPrefs.loadModelData(context), scores);
                if (!cancelled) {
                    listener.onResult(result, scores[0]);
                }
            }
        });
    }

    /**
     * Stopping only clears the flag: the loop ends after its current read, and the take is still
     * finished, saved and processed.
     */
    public void stopTraining() {
        recording = false;
    }

    public void stopTest() {
        recording = false;
    }

    /**
     * Stops a test recording; nothing more is reported for it.
     */
    public void cancelTest() {
        cancelled = true;
        recording = false;
    }

    /**
     * A thread whose run has returned counts as idle, so these report false once the work is done.
     */
    public synchronized boolean isTraining() {
        return training && thread != null && thread.isAlive();
    }

    public synchronized boolean isTesting() {
        return !training && thread != null && thread.isAlive();
    }

    /**
     * Flags are set before the thread starts, so the loop sees recording true on its first check.
     * A thread still running is neither stopped nor joined, and the two would share the flags.
     */
    private synchronized void start(boolean train, Runnable work) {
        training = train;
        cancelled = false;
        recording = true;
        thread = new Thread(work, "RecordController");
        thread.start();
    }

    /**
     * Returns the samples recorded until stopped or full, or null when the recorder could not
     * start (reported as 6001) or the test was cancelled.
     */
    private short[] record(TrainResultListener train, TestResultListener test) {
        // The buffer is at least RATE / 5 * 2 = 6400 bytes, that is 3200 samples or 0.2 s at 16
        // kHz, or larger if the platform minimum is larger.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), RATE / 5 * 2);
        AudioRecord recorder = null;
        // Room for the full 160000-sample limit is allocated up front and trimmed to the recorded
        // size at the end.
        short[] pcm = new short[MAX_SAMPLES];
        int size = 0;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // The state checks send a recorder that failed without throwing down the same 6001
            // path as an exception.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("recorder not initialized");
            }
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("recorder not recording");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Release frees the microphone even when construction worked but starting did not.
            if (recorder != null) {
                recorder.release();
            }
            finish(train, test, 6001);
            return null;
        }
        // bufferSize counts bytes, so half as many 16-bit samples fit in each read.
        short[] buffer = new short[bufferSize / 2];
        while (recording && size < MAX_SAMPLES) {
            // Reads never pass MAX_SAMPLES: with 3200-sample reads, the fiftieth fills 160000
            // exactly and the loop stops.
            int count = recorder.read(buffer, 0, Math.min(buffer.length, MAX_SAMPLES - size));
            // A negative count is an AudioRecord error code; the samples read so far are kept.
            if (count < 0) {
                break;
            }
            System.arraycopy(buffer, 0, pcm, size, count);
            size += count;
            int level = level(buffer, count);
            // Training levels are always reported; test levels stop once the test is cancelled.
            if (train != null) {
                train.onLevel(level);
            } else if (!cancelled) {
                test.onLevel(level);
            }
        }
        // Cleared here as well, so a take ended by the limit or a read error leaves the same state
        // as one ended by a stop call.
        recording = false;
        recorder.stop();
        recorder.release();
        // A cancelled take is neither reported as finished nor saved.
        if (cancelled) {
            return null;
        }
        // 6000 goes out before the engine call, so listeners learn the recording ended while it is
        // still being processed.
        finish(train, test, 6000);
        // Only the recorded part is kept, and it is written as a WAV file for later upload.
        pcm = Arrays.copyOf(pcm, size);
        VoiceprintFileManager.keep(context, pcm);
        return pcm;
    }

    private static void finish(TrainResultListener train, TestResultListener test, int result) {
        if (train != null) {
            train.onFinish(result);
        } else {
            test.onFinish(result);
        }
    }

    /**
     * Maps the buffer's loudness from -60..0 dB of full scale onto 0..100; -1 when silent.
     */
    static int level(short[] buffer, int count) {
        // Example: an RMS of 3277 is about -20 dB, giving (-20 + 60) * 100 / 60, which is about
        // 66; an RMS of 32768 gives 100, and anything at or below -60 dB gives 0.
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) buffer[i] * buffer[i];
        }
        // An empty buffer counts as zero RMS, so there is no division by zero, and RMS below 1
        // returns -1 before log10 could reach zero.
        double rms = count > 0 ? Math.sqrt(sum / count) : 0;
        if (rms < 1) {
            return -1;
        }
        double db = 20 * Math.log10(rms / 32768);
        return (int) Math.max(0, Math.min(100, (db + 60) * 100 / 60));
    }
}
