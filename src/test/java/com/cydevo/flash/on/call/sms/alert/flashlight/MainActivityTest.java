package com.cydevo.flash.on.call.sms.alert.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;

import com.cydevo.flash.on.call.sms.alert.flashlight.control.PrefConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainActivity.CLICK_ABLE_FALSE = false;
    }

    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends android.app.Activity> controller =
                Robolectric.buildActivity(MainActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (MainActivity) controller.get();
    }

    /** Job 1: the launcher opens the settings screen with each switch showing its stored flag. */
    @Test
    public void launcherOpensSettingsScreen() {
        app.getSharedPreferences(PrefConstant.PREF_MAIN, 0).edit()
                .putBoolean(PrefConstant.SILENT_MODE, false).commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity activity = launch();

        assertEquals("Flash Alert", ((Toolbar) activity.findViewById(R.id.toolbarMain)).getTitle());
        assertTrue(activity.callSwitch.isChecked());
        assertTrue(activity.smsSwitch.isChecked());
        assertTrue(activity.ringSwitch.isChecked());
        assertFalse(activity.silentSwitch.isChecked());
        assertTrue(activity.vibrateSwitch.isChecked());
        assertTrue(activity.mainSwitch.isChecked());
    }
}
