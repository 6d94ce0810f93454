/*
 * Pager adapter that supplies two preference fragments: call settings at position 0 and SMS
 * settings at position 1. It also keeps a map from position to the fragment currently
 * instantiated, so callers can reach a live page. instantiateItem records each fragment and
 * destroyItem drops it, so getRegisteredFragment returns null for a page that is not currently
 * held.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.cydevo.flash.on.call.sms.alert.flashlight.control.CallPrefernece;
import com.cydevo.flash.on.call.sms.alert.flashlight.control.SMSPreference;

public class PagerAdapter extends FragmentStatePagerAdapter {

    int pageCount;

    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();


    public PagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public int getCount() {
        return pageCount;
    }

   /**
    * Only positions 0 and 1 produce a fragment and any other position returns null, so pageCount
    * must not exceed 2.
    */
   public Fragment getItem(int position) {
        Fragment result = null;
        switch (position) {
            case 0:
                result = new CallPrefernece();
                break;
            case 1:
                result = new SMSPreference();
                break;

        }
        return result;
    }
    /**
     * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, since none is reported as
     * unchanged.
     */
    public int getItemPosition(Object item) {
        return POSITION_NONE;
    }
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public Object instantiateItem(ViewGroup vg, int i) {
        Fragment fragment = (Fragment) super.instantiateItem(vg, i);
        registeredFragments.put(i, fragment);
        return fragment;
    }

}
