/*
 * Runs the earn screen: one button opens the referral screen, and the other opens the rewarded-ad
 * screen and may start a five-minute cooldown. While the cooldown runs, the ad button is hidden
 * and a mm:ss countdown is shown. When the countdown finishes, the button comes back. onStop
 * cancels the live timer and saves the time left, the running flag and the wall-clock end time to
 * shared preferences. onStart reads them back and works out the time left from the saved end time,
 * so time spent away still counts.
 */
package com.zalvaro.baitekash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

public class EarnFragment extends Fragment {

    private TextView mTextViewCountdown;
    private Button toRef, toAds;

    private CountDownTimer mcountDownTimer;

    /**
     * True from startTimer until onFinish runs, or until onStart finds that the saved end time has
     * already passed.
     */
    private boolean mTimerRunning;

    private long mTimeLeftInMillis;
    /**
     * Wall-clock time in milliseconds at which the countdown ends; onStart uses it to rebuild the
     * time left after the fragment was stopped.
     */
    private long mEndTime;

    /**
     * 300000 ms is five minutes, shown as "05:00".
     */
    private static final long START_TIME_IN_MILLIS = 300000;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_earn, container, false);

        toRef = view.findViewById(R.id.Earn_via_referals);
        mTextViewCountdown = view.findViewById(R.id.timer_on_earn);

        toRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchingToref();

            }
        });


        toAds = view.findViewById(R.id.Earn_via_ads);

        toAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTimerRunning){
                    pauseTimer();
                }
                else {
                    // When no countdown is running, it restarts from the full five minutes; the ad
                    // screen opens in both branches.
                    mTimeLeftInMillis = START_TIME_IN_MILLIS;
                    startTimer();
                }

                Intent inte = new Intent(getContext(), RewardedAds.class);
                startActivity(inte);
            }
        });

        return view;
    }
    private void startTimer() {

        mTextViewCountdown.setVisibility(View.VISIBLE);
        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis;

        // Ticks every 1000 ms, and each tick stores the time left so that onStop can save it.
        mcountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountdownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning = false;
                mTextViewCountdown.setVisibility(View.INVISIBLE);
                toAds.setVisibility(View.VISIBLE);
            }
        }.start();

        // The ad button stays hidden until onFinish runs or onStart finds the countdown already
        // over.
        toAds.setVisibility(View.GONE);

        mTimerRunning = true;
    }

    private void updateCountdownText(){

        // Integer division drops part seconds: 125400 ms gives 125 s, which is 2 minutes and 5
        // seconds, shown as "02:05".
        int minutes = (int)(mTimeLeftInMillis/1000) / 60; // minutes
        int seconds = (int) (mTimeLeftInMillis /1000) % 60;

        String timeLeftFormated = String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);
        mTextViewCountdown.setText(timeLeftFormated);
    }


    private void pauseTimer(){

    }
    private void switchingToref() {
        Intent intent = new Intent(getContext(), Referral.class);
        startActivity(intent);
    }
    @Override
    public void onStop() {
        super.onStop();

        if(mcountDownTimer != null){

            mcountDownTimer.cancel();

        }

        SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong("millisLeft", mTimeLeftInMillis);
        editor.putBoolean("timerRunning", mTimerRunning);
        editor.putLong("endTime", mEndTime);

        editor.apply();
    }

    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        mTimeLeftInMillis = prefs.getLong("millisLeft", START_TIME_IN_MILLIS);
        mTimerRunning = prefs.getBoolean("timerRunning", false);

        // Shows the saved value first; with nothing saved, it reads "05:00".
        updateCountdownText();

        if(mTimerRunning){
            mEndTime = prefs.getLong("endTime", 0);
            // Example: if the saved end was 60000 ms after the stop and the fragment returns 20000
            // ms after the stop, 40000 ms remain and the countdown restarts at "00:40".
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis();

            // Only a negative result counts as finished; a result of exactly zero still goes to
            // startTimer.
            if(mTimeLeftInMillis < 0){

                mTimeLeftInMillis = 0;
                mTimerRunning = false;
                updateCountdownText();

                toAds.setVisibility(View.VISIBLE);
                mTextViewCountdown.setVisibility(View.GONE);
            }
            else {
                startTimer();
            }
        }
    }


}
