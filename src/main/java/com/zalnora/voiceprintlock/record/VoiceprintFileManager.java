package com.zalnora.voiceprintlock.record;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Keeps each finished recording as a WAV file in the app's private "voiceprint" folder until the
 * app's server has it.
 */
public final class VoiceprintFileManager {
    private static final String UPLOAD_URL = "http://feedback.example:8008/voiceprint_new/upload.php";

    /**
     * Shared by keep and uploadPending: every file in this folder counts as pending.
     */
    static File folder(Context context) {
        return new File(context.getFilesDir(), "voiceprint");
    }

    /**
     * Writes 16 kHz mono 16-bit PCM as a pending WAV file; a failed write is only logged.
     */
    static void keep(Context context, short[] pcm) {
        File dir = folder(context);
        dir.mkdirs();
        // Named by write time in ms and sample count, e.g. ending "_48000.wav" for 3 s at 16 kHz.
        File file = new File(dir, System.currentTimeMillis() + "_" + pcm.length + ".wav");
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            int bytes = pcm.length * 2;
            out.writeBytes("RIFF");
            // WAV is little-endian and DataOutputStream writes big-endian, hence every
            // reverseBytes; the RIFF size is 36 + data bytes, e.g. 36 + 96000 for 3 s.
            out.writeInt(Integer.reverseBytes(36 + bytes));
            out.writeBytes("WAVEfmt ");
            // fmt chunk of 16 bytes, then format 1 (PCM) and one channel.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RecordController.RATE));
            // Byte rate 16000 * 2 = 32000, then block align 2 and 16 bits per sample.
            out.writeInt(Integer.reverseBytes(RecordController.RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(bytes));
            for (short s : pcm) {
                out.writeShort(Short.reverseBytes(s));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends every pending recording on a background thread and deletes each one the server
     * answers "ok" for; the others stay for the next call.
     */
    public static void uploadPending(Context context) {
        final File dir = folder(context);
        // The HTTP calls block, so they run off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One upload round at a time, so no file is sent twice.
                synchronized (VoiceprintFileManager.class) {
                    // null when the folder does not exist yet or cannot be listed.
                    File[] files = dir.listFiles();
                    if (files == null) {
                        return;
                    }
                    for (File file : files) {
                        // Only the exact body "ok" deletes; any other answer or a failure keeps
                        // the file for the next round.
                        if ("ok".equals(upload(file))) {
                            file.delete();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Returns the response body on HTTP 200, otherwise null.
     */
    private static String upload(File file) {
        // The server gets the file name in the query and the WAV as the raw body.
        HttpPost httpPost = new HttpPost(UPLOAD_URL + "?name=" + file.getName());
        httpPost.setEntity(new FileEntity(file, "audio/wav"));
        HttpParams httpParams = new BasicHttpParams();
        // The 3 s limit applies to connecting only.
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        try {
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
