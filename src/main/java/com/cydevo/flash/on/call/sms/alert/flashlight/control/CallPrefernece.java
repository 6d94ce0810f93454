/*
 * Call-settings fragment. Two BubbleSeekBars set the on and off times of the flash blink; each
 * move is turned into a millisecond delay, shown as the raw progress and saved to the shared
 * preferences file. A start button runs CameraManagerClass.blinkingLight with the current delays,
 * and a stop button closes the flash. Three ad views load on creation and are made visible once
 * their ad loads. The delays live in static fields that are loaded from preferences in
 * onCreateView and overwritten by the seek bars, so the start button uses whatever value was set
 * last.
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

public class CallPrefernece extends Fragment {

    /**
     * Static, so the click handlers toggle the buttons from the most recently created view; each
     * click hides the pressed button and shows the other.
     */
    public static Button btnStart, btnStop;
    private BubbleSeekBar seekBarOnTime,seekbarOffTime;
    private TextView textViewOff, textViewOn;
    private final int maxSeekDelay = 1090;
    /**
     * Delay in milliseconds; with the conversion in the seek bar listeners, 20 steps of progress
     * equal one second.
     */
    public static long openLightDelayCal;
    public static long closeLightDelayCal;

    public static AdView mAdView;

    public NativeExpressAdView adViewNativ, adViewMediam;

    SharedPreferences preferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_preference, container, false);


        //CALL FLASH CONTROL
        btnStart = view.findViewById(R.id.startbtn);
        btnStop = view.findViewById(R.id.stopbtn);
        seekBarOnTime = view.findViewById(R.id.lengthONseekbar);
        seekbarOffTime = view.findViewById(R.id.lengthOFFseekbar);

        textViewOff = view.findViewById(R.id.txtOff);
        textViewOn = view.findViewById(R.id.txt);


        // Visibility is set only in onAdLoaded, so a failed load leaves the view as the layout
        // defines it.
        mAdView = view.findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());

        adViewNativ = view.findViewById(R.id.adViewNative);
        adViewNativ.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewNativ.setVisibility(View.VISIBLE);
            }
        });
        adViewNativ.loadAd(new AdRequest.Builder().build());


        adViewMediam = view.findViewById(R.id.NativeMedium);
        adViewMediam.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewMediam.setVisibility(View.VISIBLE);
            }
        });
        adViewMediam.loadAd(new AdRequest.Builder().build());


        //call preference get values
        preferences = getContext().getSharedPreferences(PrefConstant.PREF_MAIN, Context.MODE_PRIVATE);
        int getOntime = preferences.getInt(PrefConstant.ON_DURATION_CAL, 0);
        seekBarOnTime.setProgress(getOntime);
        textViewOn.setText(String.valueOf(getOntime));
        openLightDelayCal =  preferences.getLong(PrefConstant.ON_LIGHT_DELAY_CAL, 0);

        int getOFFTime = preferences.getInt(PrefConstant.OFF_DURATION_CAL, 0);
        seekbarOffTime.setProgress(getOFFTime);
        textViewOff.setText(String.valueOf(getOFFTime));
        closeLightDelayCal = preferences.getLong(PrefConstant.OFF_LIGHT_DELAY_CAL, 0);



        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before starting, because the stop button and PreferenceClass.onDestroy
                // set it to true.
                CameraManagerClass.stopThread = false;
                CameraManagerClass.blinkingLight(getContext(), openLightDelayCal, closeLightDelayCal);
                btnStart.setVisibility(View.INVISIBLE);
                btnStop.setVisibility(View.VISIBLE);
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraManagerClass.closeFlash();
                btnStart.setVisibility(View.VISIBLE);
                btnStop.setVisibility(View.INVISIBLE);
                CameraManagerClass.stopThread = true;
            }
        });


        seekBarOnTime.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // For example, progress 10 gives 10 * 1000 / 20 = 500 ms; the arithmetic is done
                // in long, so no seek bar value overflows int.
                openLightDelayCal = progress* 1000L/20L;

                textViewOn.setText(String.valueOf(progress));
                // Each progress change writes both keys synchronously, in two separate commits.
                preferences.edit().putInt(PrefConstant.ON_DURATION_CAL, seekBarOnTime.getProgress()).commit();
                preferences.edit().putLong(PrefConstant.ON_LIGHT_DELAY_CAL, openLightDelayCal).commit();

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
                // Uses the same conversion as the on time, so progress 30 becomes 1500 ms.
                closeLightDelayCal = progress* 1000L/20L;
                textViewOff.setText(String.valueOf(progress));
                preferences.edit().putInt(PrefConstant.OFF_DURATION_CAL, seekbarOffTime.getProgress()).commit();
                preferences.edit().putLong(PrefConstant.OFF_LIGHT_DELAY_CAL,closeLightDelayCal).commit();
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });




        return view;

    }
}
