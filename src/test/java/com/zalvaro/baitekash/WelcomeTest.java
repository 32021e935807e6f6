/*
 * Drives the app's first screens under Robolectric: splash, the welcome screen, email sign-up and
 * sign-in, Google sign-up, the home screen and its full-size profile picture. Screens are launched
 * and operated through AppHost helpers. Results are read from views, toasts, FirebaseAuth's
 * current user and the stored user fields, which AppHost.field returns as strings. Many tests
 * first create an account with AppHost.signUp and then sign out or relaunch, so each outcome
 * depends on who is signed in at that step. googleSignIn operates the stubbed AuthUIActivity by
 * hand and feeds its result back to GoogleSignUp.
 */
package com.zalvaro.baitekash;

import static com.zalvaro.baitekash.AppHost.click;
import static com.zalvaro.baitekash.AppHost.field;
import static com.zalvaro.baitekash.AppHost.follow;
import static com.zalvaro.baitekash.AppHost.launch;
import static com.zalvaro.baitekash.AppHost.pick;
import static com.zalvaro.baitekash.AppHost.picture;
import static com.zalvaro.baitekash.AppHost.setFields;
import static com.zalvaro.baitekash.AppHost.signUp;
import static com.zalvaro.baitekash.AppHost.startedNext;
import static com.zalvaro.baitekash.AppHost.text;
import static com.zalvaro.baitekash.AppHost.toast;
import static com.zalvaro.baitekash.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.auth.AuthUIActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Launch, welcome, sign up, sign in, Google sign-up, home, full picture. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Before
    public void startApp() {
        // Runs before every test, so each one starts from what AppHost.start sets up rather than
        // from accounts or screens left by an earlier test.
        AppHost.start();
    }

    @Test
    public void splashFadesInPlaysSpinAndOpensAuthenticationAfterThreeSeconds() throws Exception {
        // Only create() has run here, so the logo's animation is checked as onCreate left it,
        // before start and resume.
        ActivityController<Splash> launching = Robolectric.buildActivity(Splash.class).create();
        assertTrue(launching.get().findViewById(R.id.logoOnSplash).getAnimation() instanceof AlphaAnimation);
        Splash splash = launching.start().resume().visible().get();
        assertTrue(splash.player.isPlaying());
        // Sleeps 3.5 s of real time, half a second past the three seconds in the test's name,
        // before AppHost.idle runs the queued work.
        Thread.sleep(3500);
        AppHost.idle();
        startedNext(splash, Authentication.class);
    }

    @Test
    public void authenticationLoadsBannerAndTermsAndOpensSignInAndSignUp() {
        Authentication welcome = launch(Authentication.class);
        // The AdView stub sets its "Ad" text in a task posted to the main looper, so the text only
        // appears after AppHost.idle.
        AppHost.idle();
        assertEquals("Ad", text(welcome, R.id.adView));
        WebView terms = welcome.findViewById(R.id.webView_on_firstpage);
        assertEquals("https://app.example/terms/", shadowOf(terms).getLastLoadedUrl());
        WebViewClient client = shadowOf(terms).getWebViewClient();
        View loader = welcome.findViewById(R.id.loader_on_secondscreen);
        // Robolectric's WebView loads no page, so the client's start and finish callbacks are
        // called by hand to see the loader shown and then hidden.
        client.onPageStarted(terms, "https://app.example/terms/", null);
        assertEquals(View.VISIBLE, loader.getVisibility());
        client.onPageFinished(terms, "https://app.example/terms/");
        assertEquals(View.GONE, loader.getVisibility());
        click(welcome, R.id.sign_in_button);
        startedNext(welcome, SignIn.class);
        click(welcome, R.id.sign_up_on_authentication);
        startedNext(welcome, SignUp.class);
    }

    @Test
    public void signUpStoresTheUserWithTheInitialFiguresAndOpensHome() throws Exception {
        SignUp signUp = launch(SignUp.class);
        // Tapping the profile image is one way to open the picture choice; the next test uses
        // optionPickProfile instead.
        click(signUp, R.id.profile_image);
        pick(signUp, picture("ann"));
        AppHost.wait(Duration.ofSeconds(1));
        assertTrue(((ImageView) signUp.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable);
        type(signUp, R.id.email_ya_signup, "ann@mail.example");
        type(signUp, R.id.username_ya_signup, "ann");
        type(signUp, R.id.phone_number_signup, "0700000001");
        type(signUp, R.id.password_ya_signup, "secret1");
        type(signUp, R.id.referal_email_address, "bob@mail.example");
        click(signUp, R.id.sign_in_button_yenyewe);

        startedNext(signUp, MainActivity.class);
        assertEquals("ann", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Keys and expected values alternate. Values are compared as strings, so "0" and "0.0"
        // differ: watched_ads and earned_referral_cash must read "0" and withdrawal "0.0". A new
        // account starts with 1.0 of ad cash, and ballance and total_amount both read 1.0 with
        // nothing withdrawn.
        String[] expected = {"username", "ann", "email", "ann@mail.example", "phone_no", "0700000001",
                "watched_ads", "0", "earned_ads_cash", "1.0", "earned_referral_cash", "0", "ballance", "1.0",
                "withdrawal", "0.0", "total_amount", "1.0", "account_type", "free",
                "referrer", "bob@mail.example", "versionControl", "1.3", "User_ID", uid};
        // Steps by two over the pairs, and the key doubles as the failure message so a failed
        // check names its field.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], field(uid, expected[i]));
        }
        assertTrue(field(uid, "image").startsWith("file:"));
    }

    @Test
    public void signUpRefusesWhatTheRulesRefuseAndFallsBackToTheTrustee() throws Exception {
        SignUp signUp = launch(SignUp.class);
        type(signUp, R.id.email_ya_signup, "cy@mail.example");
        type(signUp, R.id.username_ya_signup, "cy");
        type(signUp, R.id.phone_number_signup, "0700000002");
        type(signUp, R.id.password_ya_signup, "secret1");
        click(signUp, R.id.sign_in_button_yenyewe);
        // Every text field is filled but no picture is chosen, so the image rule is the one
        // reported.
        assertTrue(toast().startsWith("Image Cannot be Blank"));

        click(signUp, R.id.optionPickProfile);
        pick(signUp, picture("cy"));
        // A picture is now picked, but with the five-character password the toast still begins
        // with the image message and no user is created; the six-character "sixsix" below gets
        // through.
        type(signUp, R.id.password_ya_signup, "five5");
        click(signUp, R.id.sign_in_button_yenyewe);
        assertTrue(toast().startsWith("Image Cannot be Blank"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(signUp, R.id.password_ya_signup, "sixsix");
        type(signUp, R.id.email_ya_signup, "");
        click(signUp, R.id.sign_in_button_yenyewe);
        assertEquals("All fields must be Entered", toast());
        assertEquals(View.GONE, signUp.findViewById(R.id.load_during_Registration_gif).getVisibility());
        type(signUp, R.id.email_ya_signup, "cy@mail.example");
        type(signUp, R.id.referal_email_address, "cy@mail.example");
        click(signUp, R.id.sign_in_button_yenyewe);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("trustee@mail.example", field(uid, "referrer"));

        String other = signUp("dee@mail.example", "dee", "");
        assertEquals("trustee@mail.example", field(other, "referrer"));

        // With nobody signed in, a sign-up that reuses cy's email must fail with the error toast
        // and leave no current user.
        FirebaseAuth.getInstance().signOut();
        SignUp again = launch(SignUp.class);
        click(again, R.id.optionPickProfile);
        pick(again, picture("cy2"));
        type(again, R.id.email_ya_signup, "cy@mail.example");
        type(again, R.id.username_ya_signup, "cy2");
        type(again, R.id.phone_number_signup, "0700000003");
        type(again, R.id.password_ya_signup, "another");
        click(again, R.id.sign_in_button_yenyewe);
        assertEquals("Error Occurred. Try later", toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signInOpensHomeAndRefusesWrongOrMissingInput() throws Exception {
        // Creates eve's account and signs out, so SignIn opens with no current user.
        signUp("eve@mail.example", "eve", "");
        FirebaseAuth.getInstance().signOut();

        SignIn signIn = launch(SignIn.class);
        click(signIn, R.id.sign_in_button_yenyewe);
        assertEquals("All fields must be Entered", toast());

        type(signIn, R.id.email_ya_signin, "eve@mail.example");
        type(signIn, R.id.password_ya_signin, "wrong-password");
        click(signIn, R.id.sign_in_button_yenyewe);
        // After a wrong password the error info shows, the player keeps playing, and the email
        // field and button are enabled again for another try.
        assertEquals("Oops, An Error Occured, try later", toast());
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.infor_in_error).getVisibility());
        assertTrue(signIn.player.isPlaying());
        assertTrue(signIn.findViewById(R.id.email_ya_signin).isEnabled());
        assertTrue(signIn.findViewById(R.id.sign_in_button_yenyewe).isEnabled());

        type(signIn, R.id.password_ya_signin, "secret1");
        click(signIn, R.id.sign_in_button_yenyewe);
        startedNext(signIn, MainActivity.class);

        // A fresh SignIn launched while eve is still signed in goes straight to home without any
        // input.
        startedNext(launch(SignIn.class), MainActivity.class);
    }

    /** Opens GoogleSignUp and signs in on the sign-in screen that it starts. */
    private static GoogleSignUp googleSignIn(String email) {
        GoogleSignUp google = launch(GoogleSignUp.class);
        // GoogleSignUp starts the sign-in Intent on launch. The test takes that Intent and builds
        // AuthUIActivity itself, because Robolectric starts no activity on its own.
        Intent signInScreen = shadowOf(google).getNextStartedActivity();
        AuthUIActivity screen = Robolectric.buildActivity(AuthUIActivity.class, signInScreen).setup().get();
        // text1, text2 and button1 are the ids the AuthUIActivity stub gives its email field,
        // password field and button.
        type(screen, android.R.id.text1, email);
        type(screen, android.R.id.text2, "secret1");
        click(screen, android.R.id.button1);
        // The stub returns RESULT_OK both when it creates the account and when it signs into an
        // existing one, so the same email can pass here twice.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // receiveResult hands the screen's result to GoogleSignUp's onActivityResult, as if the
        // screen had closed.
        shadowOf(google).receiveResult(signInScreen, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        return google;
    }

    @Test
    public void googleSignUpSignsInThroughTheSignInScreenThenStoresTheForm() throws Exception {
        GoogleSignUp google = googleSignIn("gil@mail.example");
        assertEquals(View.VISIBLE, google.findViewById(R.id.showingTheLayout).getVisibility());

        // An empty form gets a different toast from SignUp's "All fields must be Entered", opens
        // nothing and stores no username.
        click(google, R.id.finish_buttonG);
        assertEquals("Error Occurred. Try later", toast());
        assertNull(shadowOf(google).getNextStartedActivity());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertNull(field(uid, "username"));

        type(google, R.id.username_ya_signupG, "gil");
        type(google, R.id.phone_number_signupG, "0700000004");
        click(google, R.id.finish_buttonG);
        assertEquals("Image Cannot be Blank", toast());
        assertNull(field(uid, "username"));

        click(google, R.id.profile_image_paleG);
        pick(google, picture("gil"));
        click(google, R.id.finish_buttonG);
        assertEquals("gil", field(uid, "username"));
        assertEquals("free", field(uid, "account_type"));
        assertEquals("trustee@mail.example", field(uid, "referrer"));
        assertEquals("gil", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        startedNext(google, MainActivity.class);

        // Signing in again as gil reaches an account whose profile is already stored, so finishing
        // the still-empty form reports that and opens home.
        GoogleSignUp again = googleSignIn("gil@mail.example");
        click(again, R.id.finish_buttonG);
        assertEquals("User already Exist, Please Sign In", toast());
        startedNext(again, MainActivity.class);
    }

    @Test
    public void homeShowsTheHeaderAndMovesBetweenTabs() throws Exception {
        String uid = signUp("fay@mail.example", "fay", "");
        MainActivity home = launch(MainActivity.class);
        AppHost.wait(Duration.ofSeconds(1));
        assertEquals("fay", text(home, R.id.username_text_main));
        assertEquals("free Account", text(home, R.id.information_on_main));
        // The label puts a line break between "Total " and total_amount, which is 1.0 for a new
        // account.
        assertEquals("Total \n1.0", text(home, R.id.total_on_main_top));
        assertTrue(((ImageView) home.findViewById(R.id.profile_image_on_main)).getDrawable() instanceof BitmapDrawable);

        ViewPager pager = home.findViewById(R.id.mainPager);
        TextView earn = home.findViewById(R.id.textView_ya_earn);
        click(home, R.id.textView_ya_profile);
        assertEquals(2, pager.getCurrentItem());
        click(home, R.id.textView_ya_earn);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(home.getColor(R.color.textTabBright), earn.getCurrentTextColor());
        // Moving the pager in code rather than by tapping still dims the earn tab, so the tab
        // colour follows the page.
        pager.setCurrentItem(0);
        assertEquals(home.getColor(R.color.textTabLight), earn.getCurrentTextColor());

        // Back on any page other than 0 returns to page 0. On page 0 the first back only warns,
        // and the second finishes the activity.
        pager.setCurrentItem(2);
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        home.onBackPressed();
        assertEquals("Press Again to Exit.", toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        click(home, R.id.profile_image_on_main);
        // peekNextStartedActivity leaves the Intent queued, so follow can still open UserFullImage
        // from it.
        assertEquals(field(uid, "image"), shadowOf(home).peekNextStartedActivity().getStringExtra("userIMAGE"));
        UserFullImage full = follow(home, UserFullImage.class);
        AppHost.wait(Duration.ofSeconds(1));
        assertEquals("fay", text(full, R.id.username_kwa_profile_pic));
        assertTrue(((ImageView) full.findViewById(R.id.profile_yenyewe_full)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void homeAsksForTheUpdateAboveVersionOnePointThreeAndOnlyAdminsMaySkipIt() throws Exception {
        String uid = signUp("gus@mail.example", "gus", "");
        // versionControl is still the 1.3 written at sign-up, so no update dialog appears.
        launch(MainActivity.class);
        AppHost.idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the stored value to 1.4, above 1.3, makes the next home launch show the dialog
        // naming that version.
        setFields(uid, "versionControl", "1.4");
        MainActivity home = launch(MainActivity.class);
        AppHost.idle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(((TextView) update.findViewById(R.id.newVersionTEXT)).getText().toString().contains("Version 1.4"));
        update.findViewById(R.id.OKbuttonONUPDATE).performClick();
        assertEquals("https://app.example/", shadowOf(home).getNextStartedActivity().getDataString());
        update.findViewById(R.id.cancelButtonONUPDATE).performClick();
        assertTrue(home.isFinishing());

        String admin = signUp("admin@mail.example", "boss", "");
        setFields(admin, "versionControl", "1.4");
        MainActivity adminHome = launch(MainActivity.class);
        AppHost.idle();
        Dialog adminUpdate = ShadowDialog.getLatestDialog();
        adminUpdate.findViewById(R.id.cancelButtonONUPDATE).performClick();
        assertFalse(adminUpdate.isShowing());
        assertFalse(adminHome.isFinishing());
    }

    @Test
    public void homeSendsWhoIsNotSignedInToSignUp() {
        startedNext(launch(MainActivity.class), SignUp.class);
    }
}
