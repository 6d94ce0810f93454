/*
 * Settings screen for the flash blinking used with SMS alerts. It restores on and off slider
 * positions and their delays from the PREF_MAIN SharedPreferences file, and saves both again on
 * every slider move. Start and Stop buttons pass the current delays to CameraManagerClass, or shut
 * the flash, and swap which button shows. The delays and buttons are static, so they can be read
 * outside a fragment instance and hold the values of the most recently created view.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.cydevo.flash.on.call.sms.alert.flashlight.R;
import com.xw.repo.BubbleSeekBar;

public class SMSPreference extends Fragment {

    /**
     * Opened in onCreateView, so it is null until the view has been created.
     */
    public SharedPreferences prefSMS;

    private BubbleSeekBar seekBarOnTime, seekbarOffTime;
    private TextView textViewOff, textViewOn;

    /**
     * Each delay is derived from slider progress as progress * 50, e.g. progress 20 gives 1000 and
     * progress 1 gives 50; 0 when nothing has been saved yet.
     */
    public static long openLightDelaySMS, closeLightDelaySMS;

    public static Button btnStartSMS, btnStopSMS;
    private final int maxSeekDelay = 1090;


    /**
     * Each ad view stays hidden until its listener reports a successful load, then it is made
     * visible.
     */
    public static AdView mAdView;
    public NativeExpressAdView adViewNativ, adViewMediam;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sms_preference, container, false);

        btnStartSMS = view.findViewById(R.id.startbtn);
        btnStopSMS = view.findViewById(R.id.stopbtn);

        seekBarOnTime = view.findViewById(R.id.lengthONseekbar);
        seekbarOffTime = view.findViewById(R.id.lengthOFFseekbar);

        textViewOff = view.findViewById(R.id.txtOff);
        textViewOn = view.findViewById(R.id.txt);


        mAdView= view.findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener(){public void onAdLoaded(){super.onAdLoaded();mAdView.setVisibility(View.VISIBLE);}});
        mAdView.loadAd(new AdRequest.Builder().build());

        adViewNativ = view.findViewById(R.id.adViewNative);
        adViewNativ.setAdListener(new AdListener(){public void onAdLoaded(){super.onAdLoaded(); adViewNativ.setVisibility(View.VISIBLE);}});
        adViewNativ.loadAd(new AdRequest.Builder().build());

        adViewMediam=view.findViewById(R.id.NativeMedium);
        adViewMediam.setAdListener(new AdListener(){public void onAdLoaded(){super.onAdLoaded(); adViewMediam.setVisibility(View.VISIBLE);}});
        adViewMediam.loadAd(new AdRequest.Builder().build());

        // Slider values and delays are stored under separate keys, so a restore reads each delay
        // directly rather than recomputing it from the restored progress.
        prefSMS = getContext().getSharedPreferences(
                PrefConstant.PREF_MAIN, Context.MODE_PRIVATE);

        int progressOn = prefSMS.getInt(PrefConstant.ON_DURATION_SMS, 0);
        seekBarOnTime.setProgress(progressOn);
        textViewOn.setText(String.valueOf(progressOn));
        openLightDelaySMS = prefSMS.getLong(PrefConstant.ON_LIGHT_DELAY_SMS, 0);

        int progressOff = prefSMS.getInt(PrefConstant.OFF_DURATION_SMS, 0);
        seekbarOffTime.setProgress(progressOff);
        textViewOff.setText(String.valueOf(progressOff));
        closeLightDelaySMS = prefSMS.getLong(PrefConstant.OFF_LIGHT_DELAY_SMS, 0);


        btnStartSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared before starting because the Stop handler leaves it set to true.
                CameraManagerClass.stopThread = false;
                // Passes the delays as they are at click time, so slider changes made while
                // blinking do not reach this running call.
                CameraManagerClass.blinkingLight(getContext(), openLightDelaySMS, closeLightDelaySMS);
                btnStartSMS.setVisibility(View.INVISIBLE);
                btnStopSMS.setVisibility(View.VISIBLE);

            }
        });

        btnStopSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flash is closed before stopThread is set, and the button swap makes Start
                // available again.
                CameraManagerClass.closeFlash();
                btnStartSMS.setVisibility(View.VISIBLE);
                btnStopSMS.setVisibility(View.INVISIBLE);
                CameraManagerClass.stopThread = true;

            }
        });



        seekBarOnTime.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {

                // The multiplication is done in long arithmetic because of 1000L, so it cannot
                // overflow int before the division by 20.
                openLightDelaySMS = progress * 1000L / 20L;
                textViewOn.setText(String.valueOf(progress));

                // Two separate commit calls each write synchronously on the UI thread. The int
                // restores the slider position and the long restores the delay, so both must be
                // written for a restore to stay consistent.
                prefSMS.edit().putInt(PrefConstant.ON_DURATION_SMS, seekBarOnTime.getProgress()).commit();
                prefSMS.edit().putLong(PrefConstant.ON_LIGHT_DELAY_SMS, openLightDelaySMS).commit();
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {
            }
        });

        seekbarOffTime.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {

                // Same scaling as the on delay: progress 10 gives 10 * 1000 / 20 = 500.
                closeLightDelaySMS = progress * 1000L / 20L;

                textViewOff.setText(String.valueOf(progress));

                // Reads the progress back from the slider rather than using the callback argument;
                // both should hold the same value here.
                prefSMS.edit().putInt(PrefConstant.OFF_DURATION_SMS, seekbarOffTime.getProgress()).commit();
                prefSMS.edit().putLong(PrefConstant.OFF_LIGHT_DELAY_SMS, closeLightDelaySMS).commit();
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {
            }
        });

        return  view;
    }

}
