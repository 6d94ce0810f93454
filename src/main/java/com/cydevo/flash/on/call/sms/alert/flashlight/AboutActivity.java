/*
 * Shows the about screen by inflating the activity_about layout; it keeps no state and has no
 * logic of its own.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * About screen, opened from the settings screen's about row: the app's name and what it does.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
