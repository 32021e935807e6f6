/*
 * Landing screen shown before signing in. It loads a banner ad, shows a terms page in a WebView
 * with a loader and the page title, fades in the logo, and offers buttons that open SignIn or
 * SignUp. The ad listener requests a fresh banner after the ad is closed or clicked. The WebView
 * client shows the loader gif while each page loads and hides it when the page finishes, and the
 * chrome client copies each received page title into kichwaSasa.
 */
package com.zalvaro.baitekash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import pl.droidsonroids.gif.GifImageView;

public class Authentication extends AppCompatActivity {

    Button to_signIn, to_signup;
    TextView kichwaSasa;
    GifImageView loadonWebview, logooingImage;
    WebView superWebview;
    Animation activTop;

    private AdView mAdView;

    //ads
    private PublisherInterstitialAd mPublisherInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        loadonWebview = findViewById(R.id.loader_on_secondscreen);
        logooingImage = findViewById(R.id.logoOnAuthentication);
        to_signIn = findViewById(R.id.sign_in_button);
        to_signup = findViewById(R.id.sign_up_on_authentication);
        kichwaSasa = findViewById(R.id.title_webview);

        // MobileAds is initialised with the app ID before the first banner request is made.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener is attached after the first loadAd call; onAdLoaded only defers to the base
        // class.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdClosed() {

                // Load the next banner ad.
                AdRequest adRequest = new AdRequest.Builder().build();

                // Each reload builds its own request rather than reusing the first one.
                mAdView.loadAd(adRequest);

            }

            @Override
            public void onAdClicked() {
                // Load the next banner ad.
                AdRequest adRequest = new AdRequest.Builder().build();

                // Clicking an ad also triggers a fresh request, so the banner changes after every
                // click.
                mAdView.loadAd(adRequest);
            }
        });

        superWebview = findViewById(R.id.webView_on_firstpage);
        superWebview.loadUrl("https://app.example/terms/");
        // JavaScript and DOM storage are turned on so script-driven pages can run, and scripts may
        // open windows on their own.
        superWebview.getSettings().setJavaScriptEnabled(true);
        superWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        superWebview.getSettings().setBuiltInZoomControls(true);
        // A wide viewport combined with overview mode zooms the page out to fit the screen width.
        superWebview.getSettings().setLoadWithOverviewMode(true);
        superWebview.getSettings().setDomStorageEnabled(true);
        superWebview.getSettings().setUseWideViewPort(true);
        superWebview.getSettings().setAllowFileAccess(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        superWebview.getSettings().setDisplayZoomControls(false);
        superWebview.getSettings().setSupportZoom(true);
        superWebview.setClickable(true);

        // With a WebViewClient set, links followed in the page load inside this WebView, so the
        // loader toggles for every page, not only the first.
        superWebview.setWebViewClient(new WebViewClient() {
            //show loader on url load
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadonWebview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadonWebview.setVisibility(View.GONE);
            }


        });


        superWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title arrives after the page starts loading, so kichwaSasa always shows the
                // latest page's title.
                kichwaSasa.setText(title);
            }

        });

        //top Logo animation
        activTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        //bring them up
        logooingImage.setAnimation(activTop);


        to_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authentication is not finished, so Back from the sign-in screen returns here.
                Intent intent = new Intent(Authentication.this, SignIn.class);
                startActivity(intent);
            }
        });

        to_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same holds for sign-up: this screen stays underneath it.
                Intent intent = new Intent(Authentication.this, SignUp.class);
                startActivity(intent);
            }
        });

    }//end main method
}
