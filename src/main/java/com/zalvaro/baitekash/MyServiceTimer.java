package com.zalvaro.baitekash;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Counts down the five minutes between two ads, started by RewardedAds after showing one. Every
 * second it broadcasts "Counter" with the seconds left as "TimeRemaining", down to 0, then stops.
 */
public class MyServiceTimer extends Service {

    private static final long START_TIME_IN_MILLIS = 300000;

    private CountDownTimer mCountDownTimer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(START_TIME_IN_MILLIS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendTimeRemaining((int) ((millisUntilFinished + 999) / 1000));
                }

                @Override
                public void onFinish() {
                    sendTimeRemaining(0);
                    stopSelf();
                }
            }.start();
        }
        return START_NOT_STICKY;
    }

    private void sendTimeRemaining(int seconds) {
        Intent intent = new Intent("Counter");
        intent.putExtra("TimeRemaining", seconds);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
