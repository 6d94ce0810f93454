/*
 * Robolectric tests of the pattern screen PreferenceClass: its two-tab pager, rebuilding after a
 * rotation and after a fragment reattach, the seek bars that store blink delays, and its ad views.
 * open builds and resumes a fresh activity and idles the main looper, so the pager's fragments
 * have views. page reaches a page's view through the static PagerFrame.viewPager and its
 * PagerAdapter's registered fragments, so it works only after open has run. The key tables show
 * that position 0 is the call page and position 1 the SMS page.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydevo.flash.on.call.sms.alert.flashlight.control.PrefConstant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PatternScreenTest {

    private PreferenceClass open() {
        PreferenceClass activity = Robolectric.buildActivity(PreferenceClass.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View page(int position) {
        // Reads the static pager, so it always sees the most recently created screen.
        return ((PagerAdapter) PagerFrame.viewPager.getAdapter()).getRegisteredFragment(position).getView();
    }

    /** Two icon tabs in step with the pager both ways; the toolbar's back button closes. */
    @Test
    public void tabsFollowPagerAndBackButtonCloses() {
        PreferenceClass activity = open();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertNotNull(tabs.getTabAt(1).getIcon());

        // Selection is checked in both directions: a tab selects its pager item, and a pager move
        // selects its tab.
        tabs.getTabAt(1).select();
        assertEquals(1, PagerFrame.viewPager.getCurrentItem());
        PagerFrame.viewPager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child; clicking it is expected to
        // finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    /** After a rotation, and after the pager's fragment is reattached: one pager, with its pages in it. */
    @Test
    public void recreatedScreenKeepsOnePagerWithItsPages() {
        ActivityController<PreferenceClass> controller = Robolectric.buildActivity(PreferenceClass.class).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // A pager fragment duplicated by the recreate would show up as a second child of
        // preferenceMainFrame.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.preferenceMainFrame)).getChildCount());

        FragmentManager manager = controller.get().getSupportFragmentManager();
        Fragment pagerFrame = manager.findFragmentById(R.id.preferenceMainFrame);
        // commitNow runs each transaction at once, so detach tears down the fragment's view and
        // attach rebuilds it before the pages are checked.
        manager.beginTransaction().detach(pagerFrame).commitNow();
        manager.beginTransaction().attach(pagerFrame).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        for (int position = 0; position < 2; position++) {
            // Each page's view must sit inside the current static pager, not inside a pager left
            // from the torn-down view.
            assertSame(PagerFrame.viewPager, page(position).getParent());
        }
    }

    /** A bar stores progress and progress x 50 ms under its page's keys, shows it, and is restored. */
    @Test
    public void barsStoreShowAndRestoreTheirDelays() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PrefConstant.PREF_MAIN, Context.MODE_PRIVATE);
        // Per page, in order: the on-progress key, the on-delay key, the off-progress key and the
        // off-delay key.
        String[][] keys = {
                {PrefConstant.ON_DURATION_CAL, PrefConstant.ON_LIGHT_DELAY_CAL, PrefConstant.OFF_DURATION_CAL, PrefConstant.OFF_LIGHT_DELAY_CAL},
                {PrefConstant.ON_DURATION_SMS, PrefConstant.ON_LIGHT_DELAY_SMS, PrefConstant.OFF_DURATION_SMS, PrefConstant.OFF_LIGHT_DELAY_SMS}};
        open();
        for (int position = 0; position < 2; position++) {
            View page = page(position);
            ((SeekBar) page.findViewById(R.id.lengthONseekbar)).setProgress(10 + position);
            ((SeekBar) page.findViewById(R.id.lengthOFFseekbar)).setProgress(4 + position);
            // Example for page 1: on progress 11 shows "11" and stores 11 and 550 ms; off progress
            // 5 shows "5" and stores 5 and 250 ms.
            assertEquals("" + (10 + position), ((TextView) page.findViewById(R.id.txt)).getText().toString());
            assertEquals("" + (4 + position), ((TextView) page.findViewById(R.id.txtOff)).getText().toString());
            assertEquals(10 + position, prefs.getInt(keys[position][0], 0));
            assertEquals((10 + position) * 50L, prefs.getLong(keys[position][1], 0));
            assertEquals(4 + position, prefs.getInt(keys[position][2], 0));
            assertEquals((4 + position) * 50L, prefs.getLong(keys[position][3], 0));
        }

        // A second screen is expected to read the stored progress back into both bars and the off
        // text.
        open();
        for (int position = 0; position < 2; position++) {
            View page = page(position);
            assertEquals(10 + position, ((SeekBar) page.findViewById(R.id.lengthONseekbar)).getProgress());
            assertEquals(4 + position, ((SeekBar) page.findViewById(R.id.lengthOFFseekbar)).getProgress());
            assertEquals("" + (4 + position), ((TextView) page.findViewById(R.id.txtOff)).getText().toString());
        }
    }

    /** The pages' ad views and the views handed to Adds stay hidden until their ad loads. */
    @Test
    public void adsShowOnlyOnceLoaded() {
        // Views built outside the screen and passed to the Adds helpers, checked together with the
        // pages' own ad views.
        AdView banner = new AdView(RuntimeEnvironment.getApplication());
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(RuntimeEnvironment.getApplication().getString(R.string.bannerAds));
        NativeExpressAdView large = new NativeExpressAdView(RuntimeEnvironment.getApplication());
        large.setAdSize(new AdSize(320, 150));
        large.setAdUnitId(RuntimeEnvironment.getApplication().getString(R.string.nativeAds));
        NativeExpressAdView medium = new NativeExpressAdView(RuntimeEnvironment.getApplication());
        medium.setAdSize(new AdSize(320, 250));
        medium.setAdUnitId(RuntimeEnvironment.getApplication().getString(R.string.nativeAds));
        // Hidden first, so a VISIBLE result can only come from the load listener.
        for (View view : new View[]{banner, large, medium}) {
            view.setVisibility(View.GONE);
        }
        Adds.BannerAdd(banner);
        Adds.NativeAddLarge(large);
        Adds.NativeAddMedium(medium);

        // open must run before page can look up the pages' ad views.
        open();
        View[] ads = {banner, large, medium,
                page(0).findViewById(R.id.adView), page(0).findViewById(R.id.adViewNative), page(0).findViewById(R.id.NativeMedium),
                page(1).findViewById(R.id.adView), page(1).findViewById(R.id.adViewNative), page(1).findViewById(R.id.NativeMedium)};
        for (View ad : ads) {
            assertEquals(View.GONE, ad.getVisibility());
            // Each view is cast to its own type to read its listener.
            AdListener listener = ad instanceof AdView ? ((AdView) ad).getAdListener() : ((NativeExpressAdView) ad).getAdListener();
            listener.onAdLoaded();
            // Each view must be hidden before its load callback and visible right after it.
            assertEquals(View.VISIBLE, ad.getVisibility());
        }
    }
}
