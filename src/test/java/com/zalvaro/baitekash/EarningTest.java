/*
 * Walks the app's money paths: the wallet's cash-out rules, the referral list, the earn countdown,
 * the rewarded-ad screen and the upgrade request sent from Referral, checking both what the
 * screens show and what lands in Firestore and the Realtime Database. Each test signs up through
 * AppHost, so the last account signed up is the one signed in unless a test signs in again. Timed
 * steps move Robolectric's main-looper clock by hand, and results that arrive through callbacks
 * are read only after AppHost.idle or wait has run them.
 */
package com.zalvaro.baitekash;

import static com.zalvaro.baitekash.AppHost.click;
import static com.zalvaro.baitekash.AppHost.field;
import static com.zalvaro.baitekash.AppHost.launch;
import static com.zalvaro.baitekash.AppHost.requests;
import static com.zalvaro.baitekash.AppHost.setFields;
import static com.zalvaro.baitekash.AppHost.signUp;
import static com.zalvaro.baitekash.AppHost.startedNext;
import static com.zalvaro.baitekash.AppHost.text;
import static com.zalvaro.baitekash.AppHost.toast;
import static com.zalvaro.baitekash.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Wallet and cash-out, my referrals, earn, rewarded ad, upgrade by referral code. */
@RunWith(RobolectricTestRunner.class)
public class EarningTest {

    /**
     * Runs before every test, so accounts, listeners and loaders start empty each time.
     */
    @Before
    public void startApp() {
        AppHost.start();
    }

    @Test
    public void walletShowsTheFiguresAndCashesOutFromOneHundredFiftyLessEightPercent() throws Exception {
        String uid = signUp("hal@mail.example", "hal", "");
        MainActivity home = launch(MainActivity.class);
        AppHost.idle();
        assertEquals("0712345678", text(home, R.id.phone_user_number_wallet));
        // A fresh account is expected to start with total 1.0, no watched ads, 0.0 withdrawn and a
        // free plan.
        assertEquals("1.0", text(home, R.id.total_cash_earned));
        assertEquals("0", text(home, R.id.number_of_watched_ads));
        assertEquals("0.0", text(home, R.id.all_withdrawn_amnt));
        assertEquals("free", text(home, R.id.account_type_holder));
        // Removes total_amount entirely, checking that cash-out with no total still only shows the
        // information panel.
        Map<String, Object> noTotal = new HashMap<>();
        noTotal.put("total_amount", FieldValue.delete());
        FirebaseFirestore.getInstance().collection("Users").document(uid).update(noTotal);
        home = launch(MainActivity.class);
        AppHost.idle();
        click(home, R.id.clicking_the_cash_out);
        assertEquals(View.VISIBLE, home.findViewById(R.id.information_on_wallet_fragment).getVisibility());

        // 149.9 sits just below the 150 threshold, so cash-out still only informs and keeps the
        // form hidden.
        setFields(uid, "total_amount", "149.9");
        home = launch(MainActivity.class);
        AppHost.idle();
        click(home, R.id.clicking_the_cash_out);
        assertEquals(View.VISIBLE, home.findViewById(R.id.information_on_wallet_fragment).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_on_wallet_when_ready).getVisibility());

        // At 150 the receipt shows 138.0, which is 150 less 8 percent (150 × 0.92 = 138), and the
        // amount field is filled in with the total.
        setFields(uid, "total_amount", "150", "withdrawal", "20.0");
        home = launch(MainActivity.class);
        AppHost.idle();
        click(home, R.id.clicking_the_cash_out);
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertEquals("Cash Out: KSH 138.0 /-", ((TextView) receipt.findViewById(R.id.cashOutOnReceipt)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_on_wallet_when_ready).getVisibility());
        assertEquals("150", text(home, R.id.amount_enter_on_wallet));

        // 150.5 is above the 150 total and an empty field is refused; neither writes a withdrawal
        // request.
        type(home, R.id.amount_enter_on_wallet, "150.5");
        click(home, R.id.cash_out_button);
        assertEquals("Amount unreasonably high...", toast());
        type(home, R.id.amount_enter_on_wallet, "");
        click(home, R.id.cash_out_button);
        assertEquals("Please enter a reasonable amount", toast());
        assertTrue(requests("Withdrawal_requests", Withdrawal_request.class).isEmpty());

        // A valid 100 writes one Withdrawal_request whose account type carries the uid after the
        // plan, and whose cash-out text matches the receipt figure.
        type(home, R.id.amount_enter_on_wallet, "100");
        click(home, R.id.cash_out_button);
        Withdrawal_request request = requests("Withdrawal_requests", Withdrawal_request.class).get(0);
        assertEquals("100", request.getAmount());
        assertEquals("hal@mail.example", request.getEmail());
        assertEquals("free:\n UID: " + uid, request.getAccount_type());
        assertEquals("Cash Out: 138.0", request.getExpencessss());
        // The user's stored figures after cash-out are pinned as exact strings, and the app moves
        // on to Authentication.
        assertEquals("120.1", field(uid, "withdrawal"));
        assertEquals("1", field(uid, "watched_ads"));
        assertEquals("51.0", field(uid, "total_amount"));
        assertEquals("51.0", field(uid, "earned_ads_cash"));
        startedNext(home, Authentication.class);
    }

    @Test
    public void myReferralsListsExactlyWhoNamedMeWithTheirTypeAndCount() throws Exception {
        signUp("ida@mail.example", "ida", "");
        // jo and kim name ida as referrer while lou names nobody, so ida's list must hold exactly
        // two.
        String starter = signUp("jo@mail.example", "jo", "ida@mail.example");
        setFields(starter, "account_type", "starter");
        signUp("kim@mail.example", "kim", "ida@mail.example");
        signUp("lou@mail.example", "lou", "");
        // Signs ida back in; the idle after it lets the sign-in complete before the screen is
        // launched.
        com.google.firebase.auth.FirebaseAuth.getInstance().signInWithEmailAndPassword("ida@mail.example", "secret1");
        AppHost.idle();

        MyReferrals referrals = launch(MyReferrals.class);
        AppHost.idle();
        RecyclerView list = referrals.findViewById(R.id.users_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2", text(referrals, R.id.the__referal_count));
        assertEquals("free", text(referrals, R.id.accountTYPE_TOP));
        // Row order is not pinned, so jo's row is found by name and kim must be in the other.
        int jo = "jo".equals(((TextView) list.getChildAt(0).findViewById(R.id.user_list_name)).getText().toString()) ? 0 : 1;
        View first = list.getChildAt(jo);
        TextView type = first.findViewById(R.id.Account_type_users);
        assertEquals("kim", ((TextView) list.getChildAt(1 - jo).findViewById(R.id.user_list_name)).getText().toString());
        // A starter referral shows starter Account on the starter title bar drawable.
        assertEquals("starter Account", type.getText().toString());
        assertEquals(R.drawable.titlebar_starter, shadowOf(type.getBackground()).getCreatedFromResId());
        assertEquals("0712345678", ((TextView) first.findViewById(R.id.user_list_phone)).getText().toString());
    }

    @Test
    public void earnStartsTheCountdownKeptAcrossLeavingAndOpensRewardedAdsAndReferral() throws Exception {
        signUp("max@mail.example", "max", "");
        // Keeps the controller so the same activity can be paused, stopped and brought back below.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = running.get();
        click(home, R.id.Earn_via_ads);
        startedNext(home, RewardedAds.class);
        // Ten simulated seconds after the tap the countdown reads 04:50 and the earn button stays
        // hidden.
        AppHost.wait(Duration.ofSeconds(10));
        assertEquals("04:50", text(home, R.id.timer_on_earn));
        assertEquals(View.GONE, home.findViewById(R.id.Earn_via_ads).getVisibility());

        // Leaves the screen for 20 seconds; on return the countdown counts the time away, 4:50
        // less 20 s, with 04:29 also accepted for a tick landing either side.
        running.pause().stop();
        AppHost.wait(Duration.ofSeconds(20));
        running.restart().start().resume();
        AppHost.idle();
        assertTrue(text(home, R.id.timer_on_earn).matches("04:(30|29)"));
        assertEquals(View.GONE, home.findViewById(R.id.Earn_via_ads).getVisibility());

        click(home, R.id.Earn_via_referals);
        startedNext(home, Referral.class);

        // Five more minutes end the countdown, so a new tap starts a full five minutes, reading
        // 04:59 a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        click(home, R.id.Earn_via_ads);
        AppHost.wait(Duration.ofSeconds(1));
        assertEquals("04:59", text(home, R.id.timer_on_earn));
    }

    @Test
    public void earnEndsACountdownWhoseEndTimePassedWhileAwayAndTheNextOneTakesFiveMinutes() throws Exception {
        signUp("ned@mail.example", "ned", "");
        // Stores a running countdown whose end time is a minute in the past, as if the app had
        // been closed while it ran.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("timerRunning", true).putLong("millisLeft", 60000)
                .putLong("endTime", new Date().getTime() - 60000).commit();
        MainActivity home = launch(MainActivity.class);
        // On launch that countdown ends at once: 00:00, the timer hidden and the earn button
        // shown.
        assertEquals("00:00", text(home, R.id.timer_on_earn));
        assertEquals(View.VISIBLE, home.findViewById(R.id.Earn_via_ads).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.timer_on_earn).getVisibility());

        click(home, R.id.Earn_via_ads);
        AppHost.wait(Duration.ofSeconds(1));
        assertEquals("04:59", text(home, R.id.timer_on_earn));
    }

    /**
     * Runs under a German locale; the expected figures below keep a dot and three decimals, so a
     * locale-following format would fail them.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void rewardedAdRewardsTheWatchCountsDownAndReturnsHome() throws Exception {
        String uid = signUp("ola@mail.example", "ola", "");
        // Seeds 11 watched ads and 2.5 referral cash, so the screen should show 12 ads, a 2.000
        // reward and a 4.500 total, 2.5 plus 2.000.
        setFields(uid, "watched_ads", "11", "earned_referral_cash", "2.5");
        // Only create has run, so a tap before the ad loads just toasts the wait message.
        ActivityController<RewardedAds> launching = Robolectric.buildActivity(RewardedAds.class).create();
        RewardedAds ads = launching.get();
        ads.findViewById(R.id.button_on_reward_activity).performClick();
        assertEquals("Please Wait, Ad is loading", toast());
        launching.start().resume().visible();
        AppHost.idle();
        assertEquals("12", text(ads, R.id.last_watched_ads));
        assertEquals("2.000", text(ads, R.id.reward_estimate));
        assertEquals("4.500", text(ads, R.id.holder_to_maxtotal));

        click(ads, R.id.button_on_reward_activity);
        // Robolectric records started services without running them, so the timer is built and
        // started by hand from the recorded intent.
        Intent timer = shadowOf(ads).getNextStartedService();
        assertEquals(MyServiceTimer.class.getName(), timer.getComponent().getClassName());
        Robolectric.buildService(MyServiceTimer.class, timer).create().startCommand(0, 1);
        AppHost.idle();
        // The first tick rounds 300000 ms up to 300 s, shown as 05:00, and a second later 299 s
        // shows 04:59 while the ad button is hidden.
        assertEquals("05:00", text(ads, R.id.holdingTheTimer));
        AppHost.wait(Duration.ofSeconds(1));
        assertEquals("04:59", text(ads, R.id.holdingTheTimer));
        assertEquals(View.INVISIBLE, ads.findViewById(R.id.button_on_reward_activity).getVisibility());

        // Within 30 seconds the reward is saved, home is started and the ad screen finishes.
        AppHost.wait(Duration.ofSeconds(30));
        assertEquals("12", field(uid, "watched_ads"));
        assertEquals("2.000", field(uid, "earned_ads_cash"));
        assertEquals("4.500", field(uid, "total_amount"));
        startedNext(ads, MainActivity.class);
        assertTrue(ads.isFinishing());

        // Once the five minutes end, the button comes back and the timer hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(View.VISIBLE, ads.findViewById(R.id.button_on_reward_activity).getVisibility());
        assertEquals(View.GONE, ads.findViewById(R.id.holdingTheTimer).getVisibility());
    }

    @Test
    public void referralCopiesTheNumbersAndSendsAnUpgradeRequest() throws Exception {
        // pam names ida as referrer, which the upgrade request must carry.
        String uid = signUp("pam@mail.example", "pam", "ida@mail.example");
        Referral referral = launch(Referral.class);
        AppHost.idle();
        assertEquals("your T.M code is \n (pam@mail.example)", text(referral, R.id.ref_code_on_referral));
        ClipboardManager clipboard = (ClipboardManager) referral.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each number tapped is copied to the clipboard exactly as shown.
        click(referral, R.id.paybill_number);
        assertEquals(text(referral, R.id.paybill_number), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(referral, R.id.business_number);
        assertEquals(text(referral, R.id.business_number), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(referral, R.id.button_check_difference);
        assertEquals(View.VISIBLE, referral.findViewById(R.id.confirm_transCode).getVisibility());
        ((Spinner) referral.findViewById(R.id.spinner_chossing_account)).setSelection(2);
        // Position 2 selects mzito once the posted selection runs.
        AppHost.wait(Duration.ofMillis(500));
        // A nine-digit phone number is refused with no request written; the ten-digit one used at
        // sign-up passes.
        type(referral, R.id.phone_number_used, "071234567");
        type(referral, R.id.confirmation_code, "QWERTY12345");
        click(referral, R.id.confirm_transCode);
        assertEquals("Error, Check your Number or Code Again.", toast());
        assertTrue(requests("Upgrade_requests", Upgrade_request.class).isEmpty());

        type(referral, R.id.phone_number_used, "0712345678");
        click(referral, R.id.confirm_transCode);
        List<Upgrade_request> upgrades = requests("Upgrade_requests", Upgrade_request.class);
        assertEquals("mzito", upgrades.get(0).getUpgrade_to());
        assertEquals("pam@mail.example", upgrades.get(0).getUser_email());
        assertEquals("ida@mail.example", upgrades.get(0).getReferrer_email());
        assertEquals("QWERTY12345", upgrades.get(0).getPayment_code());
        assertEquals("0712345678", upgrades.get(0).getPhone_no_used());
        // Sending a request sets the account to pending and returns home.
        assertEquals("pending", field(uid, "account_type"));
        startedNext(referral, MainActivity.class);
    }

    @Test
    public void referralCheckFollowsTheAccountTypeAndBackShowsTheLoadedInterstitial() throws Exception {
        String uid = signUp("quin@mail.example", "quin", "");
        String[][] cases = {{"pending", "Verification in Progress..."},
                {"DELETED", "YOUR ACCOUNT SEEMS TO BE NO LONGER FUNCTIONAL"}, {"bigfish", "Already Activated to bigfish Acc"}};
        // Each of these account types blocks the form and shows its own message on the check
        // button.
        for (String[] accountCase : cases) {
            setFields(uid, "account_type", accountCase[0]);
            Referral referral = launch(Referral.class);
            AppHost.idle();
            click(referral, R.id.button_check_difference);
            assertTrue(text(referral, R.id.button_check_difference).startsWith(accountCase[1]));
            assertEquals(View.GONE, referral.findViewById(R.id.confirm_transCode).getVisibility());
        }

        // A Referral that was only created has no loaded ad, so back logs once under TAG.
        Referral notLoaded = Robolectric.buildActivity(Referral.class).create().get();
        notLoaded.onBackPressed();
        assertEquals(1, ShadowLog.getLogsForTag("TAG").size());
        // A fully launched Referral, after idle, goes back without a new TAG log and finishes.
        Referral loaded = launch(Referral.class);
        AppHost.idle();
        loaded.onBackPressed();
        assertEquals(1, ShadowLog.getLogsForTag("TAG").size());
        assertTrue(loaded.isFinishing());
    }
}
