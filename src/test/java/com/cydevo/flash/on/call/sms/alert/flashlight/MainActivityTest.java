/*
 * Robolectric tests of the settings screen that the launcher opens. Each test starts it through
 * launch, which resolves the launch intent of the app's package to an activity class, builds and
 * resumes it, and then expects a MainActivity. The tests tap rows, switches and buttons, then
 * check the switches, the flags stored through MainActivity.preferences, the intents started,
 * toasts, dialogs, log lines and ad view visibility. setUp clears the static CLICK_ABLE_FALSE
 * flag, so a value left by one test does not carry into the next.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydevo.flash.on.call.sms.alert.flashlight.control.PrefConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainActivity.CLICK_ABLE_FALSE = false;
    }

    /** Starts the activity that the launcher starts for the app's package. */
    private MainActivity launch() throws ClassNotFoundException {
        // The launch intent comes from the manifest's launcher entry, so the test follows
        // whichever activity the launcher would start; the cast on return then requires it to be
        // MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        // Runs work posted during setup, so the screen is fully built before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the permission request that onCreate starts, so each test sees its own.
        shadowOf(controller.get()).clearNextStartedActivities();
        return (MainActivity) controller.get();
    }

    /** The launcher opens the settings screen with each switch showing its stored flag. */
    @Test
    public void launcherOpensSettingsScreen() throws Exception {
        // Only the silent-mode flag is stored, and the test expects every other switch to start
        // checked with no stored value.
        app.getSharedPreferences(PrefConstant.PREF_MAIN, Context.MODE_PRIVATE).edit()
                .putBoolean(PrefConstant.SILENT_MODE, false).commit();
        MainActivity activity = launch();

        assertEquals("Flash Alert", ((Toolbar) activity.findViewById(R.id.toolbarMain)).getTitle());
        assertTrue(activity.callSwitch.isChecked());
        assertTrue(activity.smsSwitch.isChecked());
        assertTrue(activity.ringSwitch.isChecked());
        assertFalse(activity.silentSwitch.isChecked());
        assertTrue(activity.vibrateSwitch.isChecked());
        assertTrue(activity.mainSwitch.isChecked());
    }

    /** When the system wants a rationale, the dialog comes first and its button asks. */
    @Test
    public void rationaleDialogAsksForThePermissions() throws Exception {
        // With a rationale wanted for camera, launch is expected to show a dialog and request
        // nothing until the dialog's positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request follows the click through the main looper, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Each row flips its stored flag and its switch together, and back. */
    @Test
    public void rowTapsFlipFlagAndSwitch() throws Exception {
        MainActivity activity = launch();
        // Each row holds the id of the tapped view, the switch that view drives and the preference
        // key it writes.
        Object[][] rows = {
                {R.id.incomingCalStatus, activity.callSwitch, PrefConstant.BLINK_ON_CAL},
                {R.id.incomingSMSStatus, activity.smsSwitch, PrefConstant.BLINK_ON_SMS},
                {R.id.ringStatus, activity.ringSwitch, PrefConstant.RINGING_MODE},
                {R.id.silentStatus, activity.silentSwitch, PrefConstant.SILENT_MODE},
                {R.id.viberatStatus, activity.vibrateSwitch, PrefConstant.VIBERATE_MODE}};
        for (Object[] row : rows) {
            View view = activity.findViewById((Integer) row[0]);
            SwitchCompat switchCompat = (SwitchCompat) row[1];
            // Two taps per row: the first turns a flag that starts on to off, and the second turns
            // it back on.
            for (boolean expected : new boolean[]{false, true}) {
                view.performClick();
                assertEquals(expected, switchCompat.isChecked());
                // The default is the opposite of the expected value, so a key that was never
                // written fails the check instead of passing by default.
                assertEquals(expected, MainActivity.preferences.getBoolean((String) row[2], !expected));
            }
        }
    }

    /** The master switch dims the cards, disables the switches and makes rows ignore taps. */
    @Test
    public void masterSwitchLocksAndRestoresTheScreen() throws Exception {
        MainActivity activity = launch();
        // The colour every card is expected to take while the master switch is off.
        int dimmed = Color.parseColor("#6C383737");
        CardView[] cards = {activity.calsmsCard, activity.modeCard, activity.patternCard};
        SwitchCompat[] switches = {activity.callSwitch, activity.smsSwitch, activity.ringSwitch,
                activity.silentSwitch, activity.vibrateSwitch};

        activity.mainSwitch.performClick();
        assertFalse(MainActivity.preferences.getBoolean(PrefConstant.MAIN_LAY_SWITCH, true));
        for (CardView card : cards) {
            assertEquals(dimmed, card.getCardBackgroundColor().getDefaultColor());
        }
        for (SwitchCompat switchCompat : switches) {
            assertFalse(switchCompat.isEnabled());
        }
        // While locked, a row tap and the pattern row must change no switch or flag and must start
        // no activity.
        activity.findViewById(R.id.incomingCalStatus).performClick();
        activity.findViewById(R.id.preferenceDiv).performClick();
        assertTrue(activity.callSwitch.isChecked());
        assertTrue(MainActivity.preferences.getBoolean(PrefConstant.BLINK_ON_CAL, true));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second launch reads the stored master flag, so the locked look and the disabled
        // switches must survive reopening the screen.
        MainActivity reopened = launch();
        assertFalse(reopened.mainSwitch.isChecked());
        assertEquals(dimmed, reopened.modeCard.getCardBackgroundColor().getDefaultColor());
        assertFalse(reopened.smsSwitch.isEnabled());

        // Tapping the first instance's master switch again unlocks it: the cards return to the
        // cardColor resource, rows toggle again, and the pattern row starts PreferenceClass.
        activity.mainSwitch.performClick();
        assertTrue(MainActivity.preferences.getBoolean(PrefConstant.MAIN_LAY_SWITCH, false));
        int normal = activity.getResources().getColor(R.color.cardColor);
        for (CardView card : cards) {
            assertEquals(normal, card.getCardBackgroundColor().getDefaultColor());
        }
        for (SwitchCompat switchCompat : switches) {
            assertTrue(switchCompat.isEnabled());
        }
        activity.findViewById(R.id.incomingCalStatus).performClick();
        assertFalse(activity.callSwitch.isChecked());
        activity.findViewById(R.id.preferenceDiv).performClick();
        assertEquals(PreferenceClass.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The store app first, the web page when no app takes market://. */
    @Test
    public void rateUsOpensStoreOrWebPage() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.rateus).performClick();
        // By default the fake package manager lets any intent start, so the market-scheme intent
        // is the one recorded.
        assertEquals("market://details?id=com.cydevo.flash.on.call.sms.alert.flashlight",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // checkActivities makes a start fail when no registered activity handles the intent. The
        // fake browser, registered only for https, then lets only the web fallback start.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        activity.findViewById(R.id.rateus).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.cydevo.flash.on.call.sms.alert.flashlight",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A chooser with the share text and the store link; a toast when none starts. */
    @Test
    public void shareStartsChooserOrShowsToast() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT; its text is the share_content
        // string followed directly by the store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.setting_share_content)
                        + "https://play.google.com/store/apps/details?id=com.cydevo.flash.on.call.sms.alert.flashlight",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // With no activity registered for the chooser, the start fails and the activity is
        // expected to show the more_share_soft toast instead.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.share).performClick();
        assertEquals(activity.getString(R.string.more_share_soft), ShadowToast.getTextOfLatestToast());
    }

    /** The about row opens the about screen, which shows the app's name. */
    @Test
    public void aboutRowOpensAboutScreen() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.aboutus).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // The first child of the content frame is the about layout's root, and its first child is
        // expected to be the name text.
        ViewGroup content = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Flash Alert", ((TextView) content.getChildAt(0)).getText().toString());
    }

    /** The first back press warns and requests an interstitial; a second within 2 s exits. */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = launch();
        // Clears earlier log lines, so only an ad request made by this back press is found.
        ShadowLog.clear();
        activity.onBackPressed();
        assertEquals("Tap back button in order to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        boolean requested = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any log line containing this text counts as the interstitial request.
            requested |= item.msg.contains("Starting ad request");
        }
        assertTrue(requested);

        // The activity reads the real clock.
        Thread.sleep(2100);
        // After more than two seconds the earlier press no longer counts, so this press only warns
        // again; the next press, within two seconds, finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Each ad view on the main screen stays hidden until its ad loads. */
    @Test
    public void mainScreenAdsShowOnlyOnceLoaded() throws Exception {
        MainActivity activity = launch();
        View[] ads = {activity.mAdView, activity.adViewNativ, activity.adViewMediam};
        for (View ad : ads) {
            assertEquals(View.GONE, ad.getVisibility());
        }
        // Calling each onAdLoaded directly runs the activity's load handling without any network.
        activity.mAdView.getAdListener().onAdLoaded();
        activity.adViewNativ.getAdListener().onAdLoaded();
        activity.adViewMediam.getAdListener().onAdLoaded();
        for (View ad : ads) {
            assertEquals(View.VISIBLE, ad.getVisibility());
        }
    }
}
