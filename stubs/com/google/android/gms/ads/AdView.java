/*
 * loadAd ignores its request and fills this view itself on the main looper, without any network
 * call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for a banner ad (see MobileAds): once loaded it shows a plain "Ad" placeholder. */
public class AdView extends TextView {

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setText("Ad");
                setTextColor(Color.BLACK);
                setBackgroundColor(Color.LTGRAY);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
