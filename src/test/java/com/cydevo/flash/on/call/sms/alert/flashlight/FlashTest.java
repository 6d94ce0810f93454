/*
 * Robolectric tests of every path that lights the flash. setUp registers one fake camera with a
 * flash unit and switches its torch off. It stores one-second on and off delays for calls and SMS,
 * and resets the static flags that CameraManagerClass and MainActivity keep across tests; tearDown
 * releases any blink still running. Blinks run on a real background thread with real sleeps, so
 * the tests poll the fake torch state through within instead of asserting at once. Short 200 ms
 * polls check that nothing lights.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.cydevo.flash.on.call.sms.alert.flashlight.control.CallPrefernece;
import com.cydevo.flash.on.call.sms.alert.flashlight.control.CameraManagerClass;
import com.cydevo.flash.on.call.sms.alert.flashlight.control.PrefConstant;
import com.cydevo.flash.on.call.sms.alert.flashlight.control.SMSPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** What lights the flash: receivers, pattern pages' Start/Stop, permission result, leaving. */
@RunWith(RobolectricTestRunner.class)
public class FlashTest {

    /**
     * Id under which setUp registers the fake flash camera; torchOn reads this camera's torch
     * state.
     */
    private static final String CAMERA = "0";
    private Application app;
    private CameraManager cameraManager;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws CameraAccessException {
        app = RuntimeEnvironment.getApplication();
        cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera(CAMERA, characteristics);
        cameraManager.setTorchMode(CAMERA, false);
        prefs = app.getSharedPreferences(PrefConstant.PREF_MAIN, Context.MODE_PRIVATE);
        // Delays long enough that a started blink is seen lit.
        prefs.edit().putLong(PrefConstant.ON_LIGHT_DELAY_CAL, 1000).putLong(PrefConstant.OFF_LIGHT_DELAY_CAL, 1000)
                .putLong(PrefConstant.ON_LIGHT_DELAY_SMS, 1000).putLong(PrefConstant.OFF_LIGHT_DELAY_SMS, 1000).commit();
        // These statics outlive a test, so without this reset one test's blink flags or click flag
        // would change the outcome of the next.
        CameraManagerClass.recieverCall = false;
        CameraManagerClass.stopThread = false;
        MainActivity.CLICK_ABLE_FALSE = false;
    }

    @After
    public void tearDown() {
        // Joins any running blink, so its thread cannot toggle the torch during the next test.
        CameraManagerClass.release();
    }

    private boolean torchOn() {
        return shadowOf(cameraManager).getTorchMode(CAMERA);
    }

    /** Polls until the condition holds or the time is up; tells whether it held. */
    private static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
        // Uses a real-clock deadline, because the blink thread really sleeps and test time cannot
        // be advanced for it.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    private boolean lightsWithin(long millis) throws InterruptedException {
        return within(millis, this::torchOn);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Runs the main looper so the registered receivers handle the broadcast before send
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void callState(String state) {
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    @Test
    public void ringingCallBlinksWhenCallAndRingerModeFlagsAreOn() throws InterruptedException {
        prefs.edit().putBoolean(PrefConstant.BLINK_ON_CAL, false).commit();
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        // 200 ms is enough to catch a blink that should not happen, because a blink lights the
        // torch before its first sleep.
        assertFalse(lightsWithin(200));

        // The call flag is on now, but the ringer is silent and the silent-mode flag is off, so
        // this ring must still not light.
        prefs.edit().putBoolean(PrefConstant.BLINK_ON_CAL, true).putBoolean(PrefConstant.SILENT_MODE, false).commit();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(lightsWithin(200));

        prefs.edit().putBoolean(PrefConstant.SILENT_MODE, true).commit();
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        // With one-second delays the torch is lit during the first second, well inside the 2000 ms
        // window.
        assertTrue(lightsWithin(2000));

        // Answering the call ends the blink.
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // The torch must go off within about one on phase and then stay dark for longer than a
        // full 2-second on/off cycle. That shows the blink thread ended, not just paused between
        // flashes.
        assertTrue(within(1500, () -> !torchOn()));
        assertFalse(lightsWithin(2500));
    }

    @Test
    public void smsBlinksWhenMasterAndSmsFlagsAreOn() throws InterruptedException {
        Intent sms = new Intent(SMSBroadcastReceiver.SMS_RECEIVED);
        // SMS is gated by both the master switch flag and the SMS flag; each one is turned on in
        // turn, and only with both on does the torch light.
        prefs.edit().putBoolean(PrefConstant.MAIN_LAY_SWITCH, false).commit();
        send(sms);
        assertFalse(lightsWithin(200));

        prefs.edit().putBoolean(PrefConstant.MAIN_LAY_SWITCH, true).putBoolean(PrefConstant.BLINK_ON_SMS, false).commit();
        send(sms);
        assertFalse(lightsWithin(200));

        prefs.edit().putBoolean(PrefConstant.BLINK_ON_SMS, true).commit();
        send(sms);
        assertTrue(lightsWithin(2000));
    }

    /** A notification blink is not held back by an earlier Stop, flashes a fixed number of times, ends off. */
    @Test
    public void notificationBlinkRunsItsCountThenEndsOff() throws InterruptedException {
        // An array, so the anonymous torch callback can count how many times the torch turns on.
        final int[] flashes = {0};
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                if (enabled) {
                    flashes[0]++;
                }
            }
        }, null);
        // A leftover Stop must not suppress a notification blink, since blinkingLight clears
        // stopThread for one.
        CameraManagerClass.stopThread = true;
        CameraManagerClass.recieverCall = true;
        // 1 ms delays make the ten flashes finish quickly; the wait below ends when the blink
        // thread clears recieverCall on its way out.
        CameraManagerClass.blinkingLight(app, 1, 1);
        within(5000, () -> !CameraManagerClass.recieverCall);
        // Exactly NOTIFICATION_BLINKS on-transitions, showing the count caps the loop.
        assertEquals(CameraManagerClass.NOTIFICATION_BLINKS, flashes[0]);
        assertFalse(torchOn());
    }

    /** Start lights the torch and swaps the buttons, Stop turns it off and swaps them back. */
    @Test
    public void patternPagesStartAndStopTheBlink() throws InterruptedException {
        // setup drives the activity to resumed, which builds both pattern pages and fills the
        // static Start and Stop buttons read below.
        ActivityController<PreferenceClass> controller = Robolectric.buildActivity(PreferenceClass.class).setup();
        View[][] pages = {
                {CallPrefernece.btnStart, CallPrefernece.btnStop},
                {SMSPreference.btnStartSMS, SMSPreference.btnStopSMS}};
        for (View[] buttons : pages) {
            buttons[0].performClick();
            assertTrue(lightsWithin(2000));
            assertEquals(View.INVISIBLE, buttons[0].getVisibility());
            assertEquals(View.VISIBLE, buttons[1].getVisibility());

            buttons[1].performClick();
            // Checked without polling: the torch is expected to be off as soon as the Stop click
            // returns.
            assertFalse(torchOn());
            assertEquals(View.VISIBLE, buttons[0].getVisibility());
            assertEquals(View.INVISIBLE, buttons[1].getVisibility());
        }

        // Leaving the pattern screen ends a running blink.
        CallPrefernece.btnStart.performClick();
        assertTrue(lightsWithin(2000));
        // Destroying the pattern screen is expected to end the blink; the poll gives the thread
        // time to leave its loop.
        controller.pause().stop().destroy();
        within(4000, () -> !torchOn());
        assertFalse(torchOn());
    }

    /** Asked for camera, phone state and SMS while any is missing; granted camera blinks with the toast, denied does nothing. */
    @Test
    public void permissionResultBlinksOnlyWhenCameraIsGranted() throws InterruptedException {
        // Only camera is granted, so onCreate is still expected to ask for all three permissions,
        // with camera first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[1]);
        assertEquals(Manifest.permission.RECEIVE_SMS, asked[2]);

        // Camera denied: no blink and no toast, even though phone state and SMS are granted.
        activity.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_CAMERA_PHONE_SMS, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(lightsWithin(200));
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_CAMERA_PHONE_SMS, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(lightsWithin(2000));
        assertEquals("Testing your Device Flash Light", ShadowToast.getTextOfLatestToast());

        // Leaving the app releases the flash.
        controller.pause().stop().destroy();
        // Checked without polling: destroying the main screen is expected to have switched the
        // torch off by the time it returns.
        assertFalse(torchOn());
    }
}
