/*
 * Runs the feedback, recording-upload and update flows against real local HTTP servers that serve
 * from or write into a TemporaryFolder. Each test starts one server into the shared field, and the
 * After hook stops it so the port is free for the next test. Every result is awaited, because the
 * requests complete off the main thread.
 */
package com.zalnora.voiceprintlock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FeedbackServer;
import server.UpdateServer;

public class ServerTest extends Host {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The running server, shared with stopServer.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // The field is null only when the server never started.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void feedbackIsSentAndAcknowledgedEmptyContentIsRefused() throws Exception {
        // The feedback server listens on port 8008, with the temp folder as its storage.
        server = FeedbackServer.start(folder.getRoot(), 8008);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Committing with nothing typed is refused by a toast before any request is made.
        feedback.findViewById(R.id.vs_feedback_commit).performClick();
        assertEquals(app.getString(R.string.vs_feedback_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.vs_feedback_content)).setText("Unlocks at once");
        ((EditText) feedback.findViewById(R.id.vs_feedback_contact)).setText("me@example.org");
        feedback.findViewById(R.id.vs_feedback_commit).performClick();
        await(() -> feedback.isFinishing());
        assertEquals(app.getString(R.string.vs_feedback_commit_ok), ShadowToast.getTextOfLatestToast());
        // The server stores the received feedback in feedback.txt, read back here as UTF-8. Both
        // the content and the contact must be in it.
        String stored = new String(Files.readAllBytes(new File(folder.getRoot(), "feedback.txt").toPath()), "UTF-8");
        assertTrue(stored.contains("Unlocks at once") && stored.contains("me@example.org"));
    }

    @Test
    public void recordingsArePendingUntilTheServerHasThem() throws Exception {
        register();
        server = FeedbackServer.start(folder.getRoot(), 8008);
        Intent voice = new Intent(app, PreverifyActivity.class).putExtra("type", 0);
        PreverifyActivity check = Robolectric.buildActivity(PreverifyActivity.class, voice).setup().get();
        speak(wav("voice_a_165"));
        check.findViewById(R.id.vs_preverify_speaker).performClick();
        // The recording waits in files/voiceprint until the server holds it. The wait needs the
        // pending folder empty and exactly one file in uploads.
        File pending = new File(app.getFilesDir(), "voiceprint");
        File uploads = new File(folder.getRoot(), "uploads");
        await(() -> check.isFinishing() && pending.list().length == 0 && uploads.list().length == 1);
        byte[] sent = Files.readAllBytes(uploads.listFiles()[0].toPath());
        // The uploaded file must be exactly 44 + 2 × 160000 = 320044 bytes.
        assertEquals(44 + 2 * 160000, sent.length);
    }

    private SettingsActivity checkUpdate(int vercode) throws Exception {
        // The installed app is taken as version 10: vercode 11 is offered as an update, and 10 is
        // not.
        File release = folder.newFile("release.properties");
        Files.write(release.toPath(), ("vercode=" + vercode + "\nvername=2.0\nenupdateinfo=Unlocks faster\n"
                + "cnupdateinfo=-\napk=update.apk\n").getBytes("UTF-8"));
        // The "apk" is 4096 zero bytes, so it is not signed like the app and must fail the check
        // after the download.
        Files.write(new File(folder.getRoot(), "update.apk").toPath(), new byte[4096]);
        // The update server listens on port 80.
        server = UpdateServer.start(release, 80);
        register();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.vs_settings_layout_update).performClick();
        return settings;
    }

    /**
     * True only when the latest AlertDialog is showing and its message equals the given text
     * exactly.
     */
    private static boolean says(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    @Test
    public void aNewerVersionIsOfferedAndAnApkNotSignedLikeTheAppRefused() throws Exception {
        SettingsActivity settings = checkUpdate(11);
        await(() -> says("Unlocks faster"));
        // Accepting the offer downloads the file, then rejects it with the version-check error.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> says(app.getString(R.string.vs_update_checkversion_error)));
        boolean progressShown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A ProgressDialog with a maximum of 4 must have been shown for this 4096-byte
            // download.
            progressShown |= dialog instanceof ProgressDialog && ((ProgressDialog) dialog).getMax() == 4;
        }
        assertTrue(progressShown);
        // The rejected file must not be left on external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".voiceprintlocker/update.apk").exists());

        // a download that fails after the prompt reports it on the main thread
        settings.findViewById(R.id.vs_settings_layout_update).performClick();
        await(() -> says("Unlocks faster"));
        // Stopping the server between the prompt and the download makes the download fail, which
        // shows the sdcard error dialog.
        server.stop(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> says(app.getString(R.string.vs_update_sdcard_error)));
    }

    @Test
    public void theSameVersionHasNoUpdate() throws Exception {
        // vercode 10 gives the no-update message.
        checkUpdate(10);
        await(() -> says(app.getString(R.string.vs_update_no_update)));
    }

    @Test
    public void withoutNetworkTheCheckSaysSo() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the check reports the connection error.
        shadowOf(network).setActiveNetworkInfo(null);
        checkUpdate(11);
        await(() -> says(app.getString(R.string.vs_update_checkconnection_error)));
    }
}
