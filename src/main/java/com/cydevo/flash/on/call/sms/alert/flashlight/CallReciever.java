/*
 * Reacts to phone-state broadcasts by blinking the camera flash while a call rings, subject to
 * stored settings. onReceive reloads every preference on each broadcast. It goes on only when both
 * the master switch and the call-blink flag are on, and each defaults to true when unset.
 * blinkOnCalReciever then reads the call state: answering or ending a call stops any blink, and
 * ringing starts one if checkStatusProfile allows the current ringer mode. The on and off delays
 * come from preferences and default to 0.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.cydevo.flash.on.call.sms.alert.flashlight.control.CameraManagerClass;
import com.cydevo.flash.on.call.sms.alert.flashlight.control.PrefConstant;

public class CallReciever extends BroadcastReceiver {

    SharedPreferences prefs;
    public boolean getPrefValueCal,getMainMode;
    private long getOpenLightDelayCall, getCloseLightDelayCall;

    public void blinkOnCalReciever(Intent intent, Context context) {
        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Answering or ending the call ends its blink.
        if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            CameraManagerClass.stopThread = true;
        }
        if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            if (!checkStatusProfile(context))
                return;
            // start blinking the flash for the incoming call
            CameraManagerClass.blinkingLight(context, getOpenLightDelayCall, getCloseLightDelayCall);
        }
    }
    /**
     * Maps the ringer mode to its own preference, each defaulting to true, and returns false for
     * any other mode. It reads prefs, so onReceive must have loaded that field first.
     */
    public boolean checkStatusProfile(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (prefs.getBoolean(PrefConstant.SILENT_MODE, true)) {
                    return true;
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (prefs.getBoolean(PrefConstant.VIBERATE_MODE, true)) {
                    return true;
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (prefs.getBoolean(PrefConstant.RINGING_MODE, true)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    // Set on every broadcast before any blink can start, just as MainActivity sets it before its
    // test blink.
    CameraManagerClass.recieverCall= true;
        prefs = context.getSharedPreferences(PrefConstant.PREF_MAIN, Context.MODE_PRIVATE);
        getPrefValueCal = prefs.getBoolean(PrefConstant.BLINK_ON_CAL, true);
        getMainMode=(prefs.getBoolean(PrefConstant.MAIN_LAY_SWITCH, true));
        getOpenLightDelayCall = prefs.getLong(PrefConstant.ON_LIGHT_DELAY_CAL, 0);
        getCloseLightDelayCall = prefs.getLong(PrefConstant.OFF_LIGHT_DELAY_CAL, 0);

        if (getMainMode){
        if (getPrefValueCal){
            blinkOnCalReciever(intent, context);

        }
        }  }
}
