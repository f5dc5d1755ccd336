/*
 * Keeps the lock's security settings in the private "security" SharedPreferences file and its
 * voice model in the private file model.data. Each setter writes one key and returns the result of
 * commit, so false means the write failed, and each getter supplies its own default when the key
 * is missing. The model helpers read and write the whole file, while loadModelVersion reads only
 * its first four bytes.
 */
package com.zalnora.voiceprintlock;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SecurityPrefs {
    /**
     * Can only set the flag to true; it has no parameter for clearing it.
     */
    public static boolean setVoiceRegistered(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("security", Context.MODE_PRIVATE).edit();
        editor.putBoolean("voice_registered", true);
        return editor.commit();
    }

    public static boolean isSecurityEnabled(Context context) {
        // Defaults to true, so security counts as enabled until a value is stored.
        return context.getSharedPreferences("security", Context.MODE_PRIVATE).getBoolean("enable_security", true);
    }

    public static boolean saveLockDelay(Context context, int delay) {
        SharedPreferences.Editor editor = context.getSharedPreferences("security", Context.MODE_PRIVATE).edit();
        editor.putInt("lock_delay", delay);
        return editor.commit();
    }

    public static boolean saveSecurityLevel(Context context, int level) {
        SharedPreferences.Editor editor = context.getSharedPreferences("security", Context.MODE_PRIVATE).edit();
        editor.putInt("security_level", level);
        return editor.commit();
    }

    public static int getLockDelay(Context context) {
        // Defaults to 0 when no delay has been saved.
        return context.getSharedPreferences("security", Context.MODE_PRIVATE).getInt("lock_delay", 0);
    }

    public static int getSecurityLevel(Context context) {
        // Defaults to level 1; PreverifyAnimationListener uses the level as an index into
        // VoiceprintThresholds.thresholds, so it must stay within that array.
        return context.getSharedPreferences("security", Context.MODE_PRIVATE).getInt("security_level", 1);
    }

    public static boolean isVoiceRegistered(Context context) {
        return context.getSharedPreferences("security", Context.MODE_PRIVATE).getBoolean("voice_registered", false);
    }

    public static String getPassword(Context context) {
        // Returns null when no password has been saved.
        return context.getSharedPreferences("security", Context.MODE_PRIVATE).getString("password", null);
    }

    public static boolean savePassword(Context context, String password) {
        SharedPreferences.Editor editor = context.getSharedPreferences("security", Context.MODE_PRIVATE).edit();
        editor.putString("password", password);
        return editor.commit();
    }

    public static boolean saveRegisterCode(Context context, String code) {
        SharedPreferences.Editor editor = context.getSharedPreferences("security", Context.MODE_PRIVATE).edit();
        // getRegisterCode returns this value, or null until one has been saved.
        editor.putString("register_code", code);
        return editor.commit();
    }

    public static String getRegisterCode(Context context) {
        return context.getSharedPreferences("security", Context.MODE_PRIVATE).getString("register_code", null);
    }

    /**
     * Overwrites model.data with the given bytes; returns false if the file cannot be opened or
     * written, and the stream is closed either way.
     */
    public static boolean saveModelData(Context context, byte[] bytes) {
        FileOutputStream fileOutputStream = null;
        boolean saved = true;
        try {
            fileOutputStream = context.openFileOutput("model.data", Context.MODE_PRIVATE);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            saved = false;
            e.printStackTrace();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saved;
    }

    public static byte[] loadModelData(Context context) {
        byte[] data = null;
        FileInputStream fin = null;

        // Reads the file into memory in 1024-byte chunks. Returns the full contents, or null when
        // the file is missing or a read fails; an empty file gives an empty array.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            fin = context.openFileInput("model.data");
            byte[] buf = new byte[1024];
            while (true) {
                int length = fin.read(buf);
                if (length > 0) {
                    bout.write(buf, 0, length);
                } else if (length == -1) {
                    data = bout.toByteArray();
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                bout.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return data;
    }

    public static int loadModelVersion(Context context) {
        // Returns -1 when the file is missing or shorter than four bytes.
        int ver = -1;
        DataInputStream din = null;
        try {
            din = new DataInputStream(context.openFileInput("model.data"));
            int tmp = din.readInt();
            // the first int of the file is stored little-endian
            ver = tmp >> 24 & 0xff |
                    (tmp & 0xff) << 24 |
                    (tmp >> 8 & 0xff) << 16 |
                    (tmp >> 16 & 0xff) << 8;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (din != null) {
                try {
                    din.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ver;

    }
}
