/*
 * Builds a two-tab screen, with call and SMS icons on the tabs, and keeps the tabs and a ViewPager
 * in step both ways. Swiping moves the selected tab through TabLayoutOnPageChangeListener, and
 * tapping a tab moves the pager through the selection listener. The adapter is given the tab
 * count, so the number of pages follows the number of tabs added before it.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PagerFrame extends Fragment {
    public TabLayout tabLayout;
    /**
     * Static, so the pager from the most recent onCreateView can be reached without a PagerFrame
     * instance, and it is replaced each time the view is rebuilt.
     */
    public static ViewPager viewPager;
    PagerAdapter pagerAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pager, container, false);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.pager);


        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.call));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.sms));

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        pagerAdapter =
                new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());


        pagerAdapter.getRegisteredFragment(viewPager.getCurrentItem());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }
}
