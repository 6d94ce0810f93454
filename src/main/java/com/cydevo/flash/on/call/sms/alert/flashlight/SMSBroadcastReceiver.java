/*
 * Handles incoming broadcasts by reading the flash settings from the shared preferences file. It
 * starts CameraManagerClass.blinkingLight with the saved SMS on and off delays only when the
 * action is SMS_RECEIVED, the main switch and SMS blinking are on, and the current ringer mode is
 * enabled. onReceive must run first, because it loads pref and the delay fields that blinkOnSMS
 * and checkStatusProfile read.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.cydevo.flash.on.call.sms.alert.flashlight.control.CameraManagerClass;
import com.cydevo.flash.on.call.sms.alert.flashlight.control.PrefConstant;

public class SMSBroadcastReceiver  extends BroadcastReceiver {
    public static String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    public boolean getPrefValueSMS;
    public boolean getMainMode;
    private long getOpenLightDelaySMS, getCloseLightDelaySMS;
    public SharedPreferences pref;


    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is raised for every broadcast, before any setting or action check, so it is set
        // even when no blinking follows.
        CameraManagerClass.recieverCall = true;
        pref = context.getSharedPreferences(PrefConstant.PREF_MAIN, Context.MODE_PRIVATE);
        // Missing keys default to enabled, so SMS blinking is on until the user turns it off;
        // missing delays default to 0.
        getPrefValueSMS = pref.getBoolean(PrefConstant.BLINK_ON_SMS, true);
        getMainMode = pref.getBoolean(PrefConstant.MAIN_LAY_SWITCH, true);
        getOpenLightDelaySMS =  pref.getLong(PrefConstant.ON_LIGHT_DELAY_SMS, 0);
        getCloseLightDelaySMS = pref.getLong(PrefConstant.OFF_LIGHT_DELAY_SMS, 0);


        if(getMainMode && getPrefValueSMS){
            blinkOnSMS(intent, context);
        }
    }

    public void blinkOnSMS(Intent intent, Context context){
        if(intent.getAction().equals(SMS_RECEIVED) ) {
            if(checkStatusProfile(context)) {
                CameraManagerClass.blinkingLight(context, getOpenLightDelaySMS, getCloseLightDelaySMS);
            }
        }
    }

    public boolean checkStatusProfile(Context context){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Each of the three ringer modes has its own switch, and each switch defaults to on; any
        // other ringer mode value falls through to false.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if(pref.getBoolean(PrefConstant.SILENT_MODE, true)){
                    return true;
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if(pref.getBoolean(PrefConstant.VIBERATE_MODE, true)){
                    return true;
                }
                break;
            case  AudioManager.RINGER_MODE_NORMAL:
                if(pref.getBoolean(PrefConstant.RINGING_MODE, true)){
                    return true;
                }
                break;
        }
        return false;
    }

}
