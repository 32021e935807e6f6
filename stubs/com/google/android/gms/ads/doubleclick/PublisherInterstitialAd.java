package com.google.android.gms.ads.doubleclick;

/** Stand-in for the ad SDK's publisher full-screen ad (see MobileAds); the app only declares one. */
public class PublisherInterstitialAd {

    private PublisherInterstitialAd() {
    }
}
