package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for a rewarded video ad (see com.google.android.gms.ads.MobileAds): show() plays a
 * placeholder video of VIDEO_MILLIS, then rewards one cash point and closes. It must be loaded
 * again before the next show.
 */
public class RewardedVideoAd {

    static final long VIDEO_MILLIS = 30000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Drops what is still to come: a load or a playing video. */
    public void destroy(Context context) {
        main.removeCallbacksAndMessages(null);
        loaded = false;
    }

    public void show() {
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onRewarded(new RewardItem("Cash", 1));
                listener.onRewardedVideoAdClosed();
            }
        }, VIDEO_MILLIS);
    }
}
