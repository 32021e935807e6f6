/*
 * Shows a rewarded video ad and, when the user earns its reward, raises the user's watched-ad
 * count and cash figures in Firestore. On creation it loads the user's document, works out the
 * figures one more watch would give, and puts them in text views. onRewarded later reads those
 * views back and writes them. Clicking the button shows a loaded ad and starts MyServiceTimer. A
 * receiver for "Counter" broadcasts turns a remaining-seconds extra into an mm:ss label and keeps
 * the button hidden until that time is nearly out. Closing the ad requests another one and returns
 * to MainActivity.
 */
package com.zalvaro.baitekash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * Registered as the rewarded-video listener in onCreate, so ad lifecycle events arrive at the
 * callbacks below.
 */
public class RewardedAds extends AppCompatActivity implements RewardedVideoAdListener {

    private TextView TextnoTification,last_watched,estimation_cash,head_counting,holderToMaTotal,
            informationOne,mTextViewCountDown,onTiming;
    private GifImageView loadingWhileLoading;
    private Button watchingIt;
    /**
     * Set only in the Firestore success callback, to the stored watch count. It stays null until
     * then, which updatingWatchedAndAmount uses as its sign that the figures are ready.
     */
    String watching_Ads;
    private RewardedVideoAd mRewardedVideoAd;

    private FirebaseAuth mAuth;
    private StorageReference mStorage;

    private FirebaseFirestore mFirestore;
    private String mUserId;

    //set Up Countdown
    private static final long START_TIME_IN_MILLIS = 300000;
    private Boolean mTimerRunning;
    private CountDownTimer mCountdownTimer;
    private long mEndTime;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_ads);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // Loading starts at once; onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad later
        // updates the status text.
        loadRewardedVideoAd();

        mAuth = FirebaseAuth.getInstance();
        mStorage = FirebaseStorage.getInstance().getReference().child("images");
        mFirestore = FirebaseFirestore.getInstance();
        // A signed-in user is required here; the uid keys both the read below and the later
        // update.
        mUserId = mAuth.getCurrentUser().getUid();

        mFirestore.collection("Users").document(mUserId).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        String watched_ad = documentSnapshot.getString("watched_ads");
                        String total_amt = documentSnapshot.getString("total_amount");
                        String ads_cash_on = documentSnapshot.getString("earned_ads_cash");
                        String referral_cash_on = documentSnapshot.getString("earned_referral_cash");

                        // The counts and amounts are stored as strings in Firestore and parsed
                        // here.
                        int watched_count = Integer.parseInt(watched_ad);
                        float amt_total = Float.parseFloat(total_amt);
                        float ads_cash = Float.parseFloat(ads_cash_on);

                        float ref_cash = Float.parseFloat(referral_cash_on);

                        // Each watch is worth one sixth of a unit. With watched_ads "5" and
                        // earned_referral_cash "2.5", tt_watched is 6, the ad cash is 6/6 = 1.000
                        // and the total is 3.500. The total is rebuilt from referral cash plus ad
                        // cash, not added to the stored total_amount.
                        int tt_watched = watched_count + 1;
                        // the cash and total that this watch brings, counting it
                        float maximum_total = ref_cash+tt_watched/6f;


                        // Locale.US keeps '.' as the decimal mark, so Float.parseFloat can read
                        // the string back on the next visit. For example, 7/6 is written as
                        // "1.167".
                        String cc_amount = String.format(Locale.US, "%.3f", tt_watched/6f);
                        String cc_all_cash = String.format(Locale.US, "%.3f", maximum_total);


                        watching_Ads = String.valueOf(watched_count);
                        last_watched.setText(Integer.toString(tt_watched));
                        estimation_cash.setText(cc_amount);
                        holderToMaTotal.setText(cc_all_cash);
                    }
                });



        // The success callback above runs later on the main thread, after these lookups, so the
        // views it sets are assigned by then.
        watchingIt = findViewById(R.id.button_on_reward_activity);
        TextnoTification = findViewById(R.id.loading_text_on_rewarded_act);
        loadingWhileLoading = findViewById(R.id.loading_gif_on_rewarded_act);
        head_counting = findViewById(R.id.reward_counter);
        holderToMaTotal = findViewById(R.id.holder_to_maxtotal);
        informationOne = findViewById(R.id.infor_on_adActivity);
        last_watched = findViewById(R.id.last_watched_ads);
        estimation_cash = findViewById(R.id.reward_estimate);
        mTextViewCountDown = findViewById(R.id.textView_count_down);
        onTiming = findViewById(R.id.holdingTheTimer);


        watchingIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the ad is not ready, the button stays and the user is told to wait.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();

                    watchingIt.setVisibility(View.GONE);
                    onTiming.setVisibility(View.VISIBLE);

                    // The timer service starts together with the ad; the countdown label is fed by
                    // the "Counter" receiver.
                    Intent intentService = new Intent(RewardedAds.this,MyServiceTimer.class);
                    startService(intentService);

                }
                else{
                    Toast.makeText(RewardedAds.this, "Please Wait, Ad is loading", Toast.LENGTH_LONG).show();
                    onTiming.setVisibility(View.INVISIBLE);
                }
            }
        });


    }



//    Rewarded Video Ad Initialization



    private void loadRewardedVideoAd() {
        // The same listener gets the outcome of every load, including the reloads made after an ad
        // closes.
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Hiding the loading animation tells the user the button will now show an ad.
        TextnoTification.setText("Ad is Ready, Click to Watch After.");
        loadingWhileLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A new ad is requested before the activity finishes and returns to MainActivity.
        TextnoTification.setText("Loading, Please Wait...");
        loadingWhileLoading.setVisibility(View.VISIBLE);
        loadRewardedVideoAd();
        redirectingToMain();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward type and amount come from the ad, but the Firestore figures written below are
        // the precomputed ones, not this amount.
        Toast.makeText(this, "Awarded " + rewardItem.getType() + " " +
                "Cash points: " + rewardItem.getAmount(), Toast.LENGTH_SHORT).show();
        head_counting.setText("Earned "+ rewardItem.getAmount()+ "/- Cash Points");

        updatingWatchedAndAmount();


    }

    /**
     * Writes the text of the three views filled on load, so it records exactly one more watch than
     * the stored count.
     */
    private void updatingWatchedAndAmount() {
        // nothing is written before the user's figures have loaded
        if (watching_Ads == null) {
            return;
        }
        String user_id = mAuth.getCurrentUser().getUid();
        String W_Ads = last_watched.getText().toString();
        String cash_up = estimation_cash.getText().toString();
        String totalMax = holderToMaTotal.getText().toString();


        Map<String, Object> userMap = new HashMap<>();

        userMap.put("watched_ads", W_Ads);
        userMap.put("total_amount", totalMax);
        userMap.put("earned_ads_cash",cash_up );


        // Only these three fields change; earned_referral_cash is left as stored.
        mFirestore.collection("Users").document(user_id).update(userMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(RewardedAds.this, "Updated", Toast.LENGTH_LONG).show();
                    }
                });



    }


    /**
     * finish() removes this screen, so pressing back from MainActivity does not reopen it.
     */
    private void redirectingToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();

    }


    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Called when the user leaves the app from the ad.
        TextnoTification.setText("The ad did not complete.");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The loader is hidden so the failure message is not shown beside a spinning animation.
        loadingWhileLoading.setVisibility(View.INVISIBLE);
        TextnoTification.setText("There could be a possible server failure, please try again after TEN minutes.");
    }


    /**
     * Created in onStart and then registered and unregistered in the lifecycle methods below.
     */
    BroadcastReceiver broadcastReceiver;

    @Override
    protected void onDestroy() {
        // The ad instance is released before the activity is torn down.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Stops countdown updates while the activity is not in the foreground.
        unregisterReceiver(broadcastReceiver);
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Registers the same receiver for "Counter" broadcasts again when the activity returns to
        // the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Counter");
        registerReceiver(broadcastReceiver,intentFilter);
    }

    @Override
    protected void onStart() {
        super. onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Counter");

        // A new receiver is built on each start, replacing the field's earlier one.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A broadcast without the extra reads as 0 seconds, which shows the button again.
                Integer intergerTime = intent.getIntExtra("TimeRemaining",0); //in seconds
                // For example, 125 seconds gives 2 minutes and 5 seconds, shown as "02:05".
                Integer minutes = intergerTime/60;
                Integer seconds = intergerTime % 60;

                // At one second or less the button comes back and the countdown hides; above that
                // the button stays hidden.
                if (intergerTime<=1){
                    watchingIt.setVisibility(View.VISIBLE);
                    onTiming.setVisibility(View.GONE);
                }
                else{
                    watchingIt.setVisibility(View.INVISIBLE);
                    onTiming.setVisibility(View.VISIBLE);
                }

                String timeLeftFormated = String.format(Locale.getDefault(),"%02d:%02d",minutes,seconds); // mm:ss
                onTiming.setText(timeLeftFormated.toString());
            }
        };
        registerReceiver(broadcastReceiver,intentFilter);
    }




}
