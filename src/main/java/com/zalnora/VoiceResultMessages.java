/*
 * Maps integer result codes from speaker training and login to localized message strings read from
 * the given Context. Each branch returns, so the default placed mid-switch only catches codes not
 * listed. 4002 and 4007 share one message, and 4000 gives the success text for training but
 * vs_login_fail for login.
 */
package com.zalnora;

import android.content.Context;

import com.zalnora.voiceprintlock.R;

public final class VoiceResultMessages {
    public static String getTrainResultMessage(Context context, int result) {
        switch (result) {
            case 4002:
            case 4007:
                return context.getString(R.string.vs_spkrec_speech_too_short);
            case 4009:
                return context.getString(R.string.vs_spkrec_wav_too_low);
            default:
                return context.getString(R.string.vs_spkrec_train_default);
            case 4000:
                return context.getString(R.string.vs_spkrec_train_ok);
            case 6001:
                return context.getString(R.string.vs_spkrec_record_init_fail);
        }
    }

    /**
     * Same shape as the training mapping; only the 4000 case and the default text differ.
     */
    public static String getLoginResultMessage(Context context, int result) {
        switch (result) {
            case 4000:
                return context.getString(R.string.vs_login_fail);
            case 4002:
            case 4007:
                return context.getString(R.string.vs_spkrec_speech_too_short);
            case 4009:
                return context.getString(R.string.vs_spkrec_wav_too_low);
            default:
                return context.getString(R.string.vs_spkrec_login_default);
            case 6001:
                return context.getString(R.string.vs_spkrec_record_init_fail);
        }
    }
}
