/*
 * Main settings screen for the flash alert. It shows switches for call and SMS blinking and for
 * the ringing, silent and vibrate ringer modes, and each switch mirrors a boolean in the
 * preferences file the receiver reads. onCreate binds views, asks for runtime permissions, loads
 * three ads and installs row listeners that toggle a preference and its switch together.
 * onCreateOptionsMenu adds the master switch, which dims the cards, disables the switches and,
 * through the static CLICK_ABLE_FALSE, turns those row listeners into no-ops. A granted permission
 * request triggers a test blink, and back must be pressed twice within the interval to leave.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.cydevo.flash.on.call.sms.alert.flashlight.control.CameraManagerClass;
import com.cydevo.flash.on.call.sms.alert.flashlight.control.PrefConstant;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code given to requestPermissions and matched again in onRequestPermissionsResult to
     * recognise the answer to this request.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA_PHONE_SMS = 123;
    /**
     * Static, so it survives recreation of this activity. mainSwitchMode sets it to true when the
     * master switch turns off, and onCreateOptionsMenu when the stored master flag is off; while it
     * is true, the row click handlers do nothing.
     */
    public static boolean CLICK_ABLE_FALSE;
    /**
     * Banner bound in onCreate and made visible only once its ad has loaded.
     */
    public AdView mAdView;
    /**
     * Static handle to the same preferences file CallReciever opens. It is assigned in onCreate,
     * so every toggle method relies on onCreate having run.
     */
    public static SharedPreferences preferences;
    public static boolean CHECK_MODE_STATUS;
    /**
     * Window in milliseconds within which a second back press exits; see onBackPressed.
     */
    private static final int TIME_INTERVAL = 2000;
    Toolbar toolbar;
    Context activityContext;
    SwitchCompat mainSwitch, smsSwitch, callSwitch, ringSwitch, silentSwitch, vibrateSwitch;
    RelativeLayout callStatusLayout, smsStatusLayout, ringStatusLayout, silentStatusLayout, vibrateStatusLayout, rateUsLayout, aboutUsLayout, shareLayout, controlDivLayout, preferenceDivLayout;
    public CardView calsmsCard, modeCard, patternCard;
    public NativeExpressAdView adViewNativ, adViewMediam;
    private InterstitialAd mInterstitialAd;
    /**
     * Time of the last back press that did not exit. It starts at 0, so the first press never
     * exits.
     */
    private long mBackPressed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle("Flash Alert");

        activityContext = this;
        // Must be assigned before the switch states are read below and before any toggle method
        // runs.
        preferences = getSharedPreferences(PrefConstant.PREF_MAIN, Context.MODE_PRIVATE);

        callStatusLayout = findViewById(R.id.incomingCalStatus);
        smsStatusLayout = findViewById(R.id.incomingSMSStatus);
        ringStatusLayout = findViewById(R.id.ringStatus);
        silentStatusLayout = findViewById(R.id.silentStatus);
        vibrateStatusLayout = findViewById(R.id.viberatStatus);
        rateUsLayout = findViewById(R.id.rateus);
        aboutUsLayout = findViewById(R.id.aboutus);
        shareLayout = findViewById(R.id.share);
        controlDivLayout = findViewById(R.id.controlDiv);
        preferenceDivLayout = findViewById(R.id.preferenceDiv);
        calsmsCard = findViewById(R.id.statusCard);
        modeCard = findViewById(R.id.modeCard);
        patternCard = findViewById(R.id.preferenceCard);
        callSwitch = findViewById(R.id.callSwitch);
        smsSwitch = findViewById(R.id.smsSwitch);
        ringSwitch = findViewById(R.id.ringSwitch);
        silentSwitch = findViewById(R.id.silentSwitch);
        vibrateSwitch = findViewById(R.id.viberatSwitch);
//check permission for camera
        checkPermission();

        //ADD

        mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());

        //Native ADD

        adViewNativ = findViewById(R.id.adViewNative);
        // Both native ad views repeat the reveal-on-load pattern of the banner, with the listener
        // set before loadAd.
        adViewNativ.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewNativ.setVisibility(View.VISIBLE);
            }
        });
        adViewNativ.loadAd(new AdRequest.Builder().build());


        //Native ADD Mediam
        adViewMediam = findViewById(R.id.NativeMedium);
        adViewMediam.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewMediam.setVisibility(View.VISIBLE);
            }
        });
        adViewMediam.loadAd(new AdRequest.Builder().build());




        // While the flag is false the switches are made non-clickable, so toggling goes through
        // the row listeners below, which change switch and preference together. The flag is
        // static, so once the master switch has been turned off in this process, a recreated
        // screen starts with clickable switches instead.
        if (!CLICK_ABLE_FALSE) {
            smsSwitch.setClickable(false);
            callSwitch.setClickable(false);
            ringSwitch.setClickable(false);
            silentSwitch.setClickable(false);
            vibrateSwitch.setClickable(false);
        } else if (CLICK_ABLE_FALSE) {
            smsSwitch.setClickable(true);
            callSwitch.setClickable(true);
            ringSwitch.setClickable(true);
            silentSwitch.setClickable(true);
            vibrateSwitch.setClickable(true);
        }

        // Each switch starts from its stored flag, defaulting to true when nothing is stored,
        // which is the same default CallReciever uses.
        if (preferences.getBoolean(PrefConstant.BLINK_ON_SMS, true)) {
            smsSwitch.setChecked(true);
        } else {
            smsSwitch.setChecked(false);
        }
        // Each row listener checks CLICK_ABLE_FALSE at click time rather than when installed, so
        // the master switch can disable the rows later without reinstalling anything.
        smsStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CLICK_ABLE_FALSE) {
                    blinkONSMS();
                }
            }
        });

        if (preferences.getBoolean(PrefConstant.BLINK_ON_CAL, true)) {
            callSwitch.setChecked(true);
        } else {
            callSwitch.setChecked(false);
        }
        callStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CLICK_ABLE_FALSE) {
                    blinkOnCal();
                }
            }
        });

        if (preferences.getBoolean(PrefConstant.RINGING_MODE, true)) {
            ringSwitch.setChecked(true);
        } else {
            ringSwitch.setChecked(false);
        }
        ringStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CLICK_ABLE_FALSE) {
                    blinkONRingMode();
                }

            }
        });

        if (preferences.getBoolean(PrefConstant.SILENT_MODE, true)) {
            silentSwitch.setChecked(true);
        } else {
            silentSwitch.setChecked(false);
        }
        silentStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CLICK_ABLE_FALSE) {
                    blinkONSilentMode();
                }
            }
        });

        if (preferences.getBoolean(PrefConstant.VIBERATE_MODE, true)) {
            vibrateSwitch.setChecked(true);
        } else {
            vibrateSwitch.setChecked(false);
        }
        vibrateStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CLICK_ABLE_FALSE)
                    blinkONVibrateMode();
            }
        });

        // The preferences screen is also blocked while the master switch is off, unlike rate,
        // about and share below.
        preferenceDivLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CLICK_ABLE_FALSE) {
                    Intent myIntent = new Intent(getApplicationContext(), PreferenceClass.class);
                    startActivity(myIntent);
                }
            }
        });

        // Opens the store listing through the market scheme. If no app takes that intent,
        // startActivity throws and the same intent is retried with the web URL.
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.cydevo.flash.on.call.sms.alert.flashlight"));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    //market app not found
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.cydevo.flash.on.call.sms.alert.flashlight"));
                    startActivity(intent);
                }

            }
        });
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
            }
        });

        // Subject and body carry the same text: the share string from resources followed by the
        // store web link.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String finalText = getResources().getString(
                        R.string.setting_share_content)
                        + "https://play.google.com/store/apps/details?id=com.cydevo.flash.on.call.sms.alert.flashlight";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, finalText);
                intent.putExtra(Intent.EXTRA_TEXT, finalText);
                try {
                    startActivity(Intent.createChooser(intent,
                            getString(R.string.more_share)));
                } catch (Exception e) {
                    // Reached when the chooser cannot be started.
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.more_share_soft),
                            Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Flips the stored SMS flag: it reads the flag with default true, sets the switch to the
     * opposite value and commits the new value synchronously, so the next read of the file sees
     * it. The four methods below do the same for their own keys.
     */
    public void blinkONSMS() {
        if (preferences.getBoolean(PrefConstant.BLINK_ON_SMS, true)) {
            smsSwitch.setChecked(false);
            preferences.edit().putBoolean(PrefConstant.BLINK_ON_SMS, false).commit();
        } else {
            smsSwitch.setChecked(true);
            preferences.edit().putBoolean(PrefConstant.BLINK_ON_SMS, true).commit();
        }
    }

    public void blinkOnCal() {
        // The call flag flipped here is the one CallReciever checks before blinking.
        if (preferences.getBoolean(PrefConstant.BLINK_ON_CAL, true)) {
            callSwitch.setChecked(false);
            preferences.edit().putBoolean(PrefConstant.BLINK_ON_CAL, false).commit();
        } else {
            callSwitch.setChecked(true);
            preferences.edit().putBoolean(PrefConstant.BLINK_ON_CAL, true).commit();
        }

    }

    /**
     * The ringing, silent and vibrate flags flipped by this and the next two methods are the ones
     * checkStatusProfile reads for the matching ringer modes.
     */
    public void blinkONRingMode() {
        if (preferences.getBoolean(PrefConstant.RINGING_MODE, true)) {
            ringSwitch.setChecked(false);
            preferences.edit().putBoolean(PrefConstant.RINGING_MODE, false).commit();
        } else {
            ringSwitch.setChecked(true);
            preferences.edit().putBoolean(PrefConstant.RINGING_MODE, true).commit();
        }
    }

    public void blinkONSilentMode() {
        if (preferences.getBoolean(PrefConstant.SILENT_MODE, true)) {
            silentSwitch.setChecked(false);
            preferences.edit().putBoolean(PrefConstant.SILENT_MODE, false).commit();
        } else {
            silentSwitch.setChecked(true);
            preferences.edit().putBoolean(PrefConstant.SILENT_MODE, true).commit();
        }
    }

    public void blinkONVibrateMode() {
        if (preferences.getBoolean(PrefConstant.VIBERATE_MODE, true)) {
            vibrateSwitch.setChecked(false);
            preferences.edit().putBoolean(PrefConstant.VIBERATE_MODE, false).commit();
        } else {
            vibrateSwitch.setChecked(true);
            preferences.edit().putBoolean(PrefConstant.VIBERATE_MODE, true).commit();
        }
    }

    /**
     * Uses the cards and switches that onCreate has already bound.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem myswitch = menu.findItem(R.id.myswitch);
        View view = myswitch.getActionView();

         mainSwitch = view.findViewById(R.id.switchAB);

        // Syncs the master switch and cards to the stored flag before the listener is attached, so
        // this setup does not trigger mainSwitchMode.
        if (preferences.getBoolean(PrefConstant.MAIN_LAY_SWITCH,true)) {
            mainSwitch.setChecked(true);
calsmsCard.setCardBackgroundColor(getResources().getColor(R.color.cardColor));
            patternCard.setCardBackgroundColor(getResources().getColor(R.color.cardColor));
            modeCard.setCardBackgroundColor(getResources().getColor(R.color.cardColor));
            smsSwitch.setEnabled(true);
            callSwitch.setEnabled(true);
            ringSwitch.setEnabled(true);
            silentSwitch.setEnabled(true);
            vibrateSwitch.setEnabled(true);
        } else {
            // Set here too, because a fresh process starts with the static flag false even when
            // the stored master flag is off.
            CLICK_ABLE_FALSE = true;
            mainSwitch.setChecked(false);
            calsmsCard.setCardBackgroundColor(Color.parseColor("#6C383737"));
            patternCard.setCardBackgroundColor(Color.parseColor("#6C383737"));
            modeCard.setCardBackgroundColor(Color.parseColor("#6C383737"));
            smsSwitch.setEnabled(false);
            callSwitch.setEnabled(false);
            ringSwitch.setEnabled(false);
            silentSwitch.setEnabled(false);
            vibrateSwitch.setEnabled(false);

        }
        // Both branches call mainSwitchMode, which decides from the stored flag, not from
        // isChecked. Example: the user turns the switch off, so isChecked is false. The stored
        // flag is still true, so mainSwitchMode takes its disabling branch, and its
        // setChecked(false) matches the current state, so the listener does not fire again.
        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mainSwitchMode();
                } else {
                    mainSwitchMode();
                }
            }
        });
        return true;
    }

    /**
     * Toggles the master state from the stored flag. The on-to-off branch dims the three cards,
     * disables the five switches, sets CLICK_ABLE_FALSE and stores false; the other branch
     * reverses each step and stores true. It needs mainSwitch, which only onCreateOptionsMenu
     * assigns.
     */
    public void mainSwitchMode() {
        if (preferences.getBoolean(PrefConstant.MAIN_LAY_SWITCH,true)) {
            CLICK_ABLE_FALSE=true;
            calsmsCard.setCardBackgroundColor(Color.parseColor("#6C383737"));
            patternCard.setCardBackgroundColor(Color.parseColor("#6C383737"));
            modeCard.setCardBackgroundColor(Color.parseColor("#6C383737"));
            smsSwitch.setEnabled(false);
            callSwitch.setEnabled(false);
            ringSwitch.setEnabled(false);
            silentSwitch.setEnabled(false);
            vibrateSwitch.setEnabled(false);
            mainSwitch.setChecked(false);
            preferences.edit().putBoolean(PrefConstant.MAIN_LAY_SWITCH,false).commit();
        } else {
            CLICK_ABLE_FALSE=false;
            calsmsCard.setCardBackgroundColor(getResources().getColor(R.color.cardColor));
            patternCard.setCardBackgroundColor(getResources().getColor(R.color.cardColor));
            modeCard.setCardBackgroundColor(getResources().getColor(R.color.cardColor));
            smsSwitch.setEnabled(true);
            callSwitch.setEnabled(true);
            ringSwitch.setEnabled(true);
            silentSwitch.setEnabled(true);
            vibrateSwitch.setEnabled(true);
            mainSwitch.setChecked(true);
            preferences.edit().putBoolean(PrefConstant.MAIN_LAY_SWITCH,true).commit();
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkPermission() {

        // Returns true only when the API level is below 23 or camera, phone state and SMS receipt
        // are all already granted. When a request is made, it returns false and the answer
        // arrives in onRequestPermissionsResult.
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // A request is made when any one of the three permissions is missing, and all three
            // are asked for together.
            if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activityContext, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activityContext, Manifest.permission.RECEIVE_SMS)
                    != PackageManager.PERMISSION_GRANTED) {

                // Only the camera permission decides whether the explanatory dialog comes first.
                // In that case the request waits until the user presses the dialog's positive
                // button.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) activityContext, Manifest.permission.CAMERA)) {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activityContext);
                    // Cancelling the dialog skips the request entirely, and the method still
                    // returns false.
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Camera Permission is Necessary to Open the Flash Light!!!");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) activityContext,
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECEIVE_SMS},
                                    MY_PERMISSIONS_REQUEST_CAMERA_PHONE_SMS);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions((Activity) activityContext,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECEIVE_SMS},
                            MY_PERMISSIONS_REQUEST_CAMERA_PHONE_SMS);
                }

            } else {
                granted = true;
            }
        } else {
            granted = true;
        }

        return granted;
    }

    @Override
    protected void onDestroy() {
        // Teardown relies on onCreate having assigned all three ad views.
        CameraManagerClass.release();
        mAdView.destroy();
        adViewNativ.destroy();
        adViewMediam.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Any other request code is ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA_PHONE_SMS: {

                // Only the first result is checked, which is CAMERA given the order in which
                // checkPermission requests them, so the phone and SMS answers do not affect the
                // test.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // Test blink: recieverCall is set first, as CallReciever does before each
                    // blink, then the flash blinks with delay values 900 and 900 while a toast
                    // explains it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           CameraManagerClass.recieverCall = true;
CameraManagerClass.blinkingLight(activityContext, 900, 900);
                            Toast.makeText(getApplicationContext(),"Testing your Device Flash Light",Toast.LENGTH_LONG).show();


                        }

                    });

                }
                return;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Exits only if the previous non-exiting press was less than TIME_INTERVAL ago. Example: a
        // press at 10000 stores 10000. A press at 11500 gives 12000 > 11500 and exits. A press at
        // 12500 does not exit; it loads another interstitial and restarts the window.
        if ( mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
        } else { Adds.InterstitialAdd(getApplicationContext());
            Toast.makeText(getBaseContext(), "Tap back button in order to exit",
                    Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        }
    }


}
