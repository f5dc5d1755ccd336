package com.zalnora.voiceprintlock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.zalnora.spkrec;
import com.zalnora.voiceprintlock.security.DeviceSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of every test: media stand-in, microphone input and waiting for the app's
 * threads. All tests share this one Robolectric configuration.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // Every media source reports 200 ms and no preparing delay, so sounds the app plays can
        // complete in tests.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // each test is a new process: the in-memory lock flag starts off
        LockPrefs.setLockActivityOn(false);
    }

    @After
    public void tearDownHost() {
        // Drops the microphone input so a later test starts without this one's voice.
        ShadowAudioRecord.clearSource();
    }

    /** 16 kHz mono 16-bit samples of a WAV file in src/test/resources/audio. */
    protected static short[] wav(String name) throws IOException {
        try (InputStream in = Host.class.getResourceAsStream("/audio/" + name + ".wav")) {
            byte[] bytes = in.readAllBytes();
            // Assumes the plain 44-byte header, as VoiceprintFileManager writes; 3 s of audio is
            // 44 + 96000 bytes.
            short[] pcm = new short[(bytes.length - 44) / 2];
            ByteBuffer.wrap(bytes, 44, bytes.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
            return pcm;
        }
    }

    /**
     * Moves a running animation on to now, as a drawn frame would, then does the same for every
     * child.
     */
    private static void animate(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                animate(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Registers voice A's model and the password 1234, as the tutorial leaves them. */
    protected void register() throws IOException {
        spkrec.clearfeat();
        // Four takes of voice A make the model the tests then compare against.
        for (String take : new String[] {"voice_a_150", "voice_a_160", "voice_a_170", "voice_a_180"}) {
            short[] pcm = wav(take);
            spkrec.extractfeatwithsnr(pcm, pcm.length, new float[1]);
        }
        byte[] model = new byte[spkrec.getmodelsize()];
        spkrec.trainmodel(model);
        SecurityPrefs.saveModelData(app, model);
        SecurityPrefs.setVoiceRegistered(app);
        SecurityPrefs.saveRegisterCode(app, "open sesame");
        // The password is saved in the form DeviceSigner.sign returns.
        SecurityPrefs.savePassword(app, new DeviceSigner(app).sign("1234"));
    }

    protected static void press(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
        }
        // 400 ms of looper time lets click-driven delays and animations finish before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    protected static short[] scaled(short[] pcm, double factor) {
        short[] out = new short[pcm.length];
        for (int i = 0; i < pcm.length; i++) {
            // No clipping: a sample pushed past the short range wraps around.
            out[i] = (short) (pcm[i] * factor);
        }
        return out;
    }

    /** The next recording hears these samples, then silence (the provider is asked at each read). */
    protected static void speak(short[] pcm) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Zeros once the samples run out, and size is always returned, so reads never
                    // fail.
                    buffer[offset + i] = position < pcm.length ? pcm[position++] : 0;
                }
                return size;
            }
        });
    }

    /**
     * Runs the main looper, 50 ms at a time, until the condition holds (at most 30 s of real
     * time). Robolectric draws no frames, so each step plays the frame's part for view
     * animations: it moves every running one on to the current time, as drawing would.
     */
    protected static void await(BooleanSupplier condition) {
        // Wall-clock deadline: the app's recording and engine threads run in real time, outside
        // the looper's clock.
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                animate(root);
            }
            try {
                // Gives those background threads real time between looper steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checked once more, so a condition met on the last step still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
