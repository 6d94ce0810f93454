/*
 * Static helpers that load Google Mobile Ads into views the caller supplies and into a full-screen
 * interstitial. The three view methods attach a listener that makes the view visible once its ad
 * has loaded, and then start the request. A view whose ad never loads keeps the visibility its
 * layout gave it. InterstitialAdd builds a fresh interstitial from the app's ad unit string,
 * starts loading it and shows it from its own load callback. The caller only fires it off and gets
 * no handle back.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public  class Adds {
    /**
     * Holds the latest interstitial; each InterstitialAdd call replaces it with a new one.
     */
    private static InterstitialAd mInterstitialAd;



        /**
         * Attaches the reveal listener before starting the request; both native methods below
         * follow the same pattern.
         */
        public  static void BannerAdd(final AdView adView){

            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());

        }
    public  static void NativeAddLarge(final NativeExpressAdView adView){

        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());

    }
    public  static void NativeAddMedium(final NativeExpressAdView adView){

        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());

    }
    public  static void InterstitialAdd(Context context){
                mInterstitialAd = new InterstitialAd(context);
                mInterstitialAd.setAdUnitId(context.getString(R.string.interstitialAds));

                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                // show this call's interstitial as soon as it has loaded
                final InterstitialAd interstitialAd = mInterstitialAd;
                mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                // Shows the captured instance rather than the static field, so a later call that
                // replaces mInterstitialAd cannot redirect this callback to another ad.
                showInterstitial(interstitialAd);
                }});
    }



    private static void showInterstitial(InterstitialAd interstitialAd) {
        // An ad that has not finished loading is skipped.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
