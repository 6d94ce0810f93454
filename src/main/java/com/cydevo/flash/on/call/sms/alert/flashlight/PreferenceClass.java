/*
 * Hosts the pager fragment under a toolbar whose navigation button closes the activity. When the
 * activity is destroyed it sets CameraManagerClass.stopThread, so blinking started from its
 * screens is asked to stop.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cydevo.flash.on.call.sms.alert.flashlight.control.CameraManagerClass;

public class PreferenceClass extends AppCompatActivity {

    Toolbar toolbar;


    Fragment pagerFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference_class);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        pagerFrame = new PagerFrame();

        // On recreation from a saved state the fragment manager restores the earlier one.
        if (pagerFrame != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.preferenceMainFrame, pagerFrame).commit();

        }

    }

    @Override
    protected void onDestroy() {
        // stopThread is a static flag shared with CallPrefernece, whose start button clears it and
        // whose stop button sets it.
        CameraManagerClass.stopThread = true;
        super.onDestroy();

    }
}
