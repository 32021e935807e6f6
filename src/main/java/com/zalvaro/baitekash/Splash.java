package com.zalvaro.baitekash;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Splash extends AppCompatActivity {

    Animation animFadein;
    ImageView logoing;
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //initiating logo animation
        logoing = findViewById(R.id.logoOnSplash);

        // load the animation
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);

        // start the animation
        logoing.startAnimation(animFadein);

        //wait in the background, then move on to authentication
        Thread background = new Thread() {
            @Override
            public void run() {

                try {
                    // Thread will sleep for 3 seconds
                    sleep(3*1000);

                    // After 3 seconds redirect to another intent
                    Intent i=new Intent(getBaseContext(),Authentication.class);
                    startActivity(i);

                    //Remove activity
                    finish();

                } catch (Exception e) {

                }
            }
        };

        // start thread
        background.start();

        if (player == null){
            player = MediaPlayer.create(this, R.raw.spin);
        }
        player.start();

    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }



}
