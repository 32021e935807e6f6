/*
 * Drives the profile, leaderboard and admin screens through Robolectric as a user would, using
 * AppHost helpers that sign accounts up through the real sign-up screen, read and write user
 * documents in Firestore and advance the main looper by hand. State built by one step lives in the
 * Firebase instances, so order matters: accounts are signed up first, each signUp leaving its own
 * account signed in, then screens are launched and the activities they start are followed. List
 * rows are read by laid-out position, which needs the tall screen qualifier so every row gets a
 * view.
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Profile, top earners, admin panel, all users, edit a user, power user, upgrade users. The screen
 * is tall enough to lay out every row of the lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AdminTest {

    /**
     * Runs before every test, so no account, listener or cached image from an earlier test reaches
     * this one.
     */
    @Before
    public void startApp() {
        AppHost.start();
    }

    /**
     * Reads the view with this id inside the row-th laid-out child, not the adapter position;
     * getChildAt gives null for a row with no view, so a shorter screen or a longer list would
     * throw here.
     */
    private static String name(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheAccountUpdatesThePictureAndSignsOut() throws Exception {
        // The helper always types phone 0712345678, which is why the profile is expected to show
        // that number.
        String uid = signUp("rae@mail.example", "rae", "");
        MainActivity home = launch(MainActivity.class);
        // Advances the simulated clock a second so the image loaders' threads deliver the profile
        // picture before its drawable is checked.
        AppHost.wait(Duration.ofSeconds(1));
        assertEquals("rae", text(home, R.id.usernameText_on_profile));
        assertEquals("0712345678", text(home, R.id.usernamePhoneNumber_on_profile));
        assertEquals("rae@mail.example", text(home, R.id.email_on_profile));
        assertTrue(((ImageView) home.findViewById(R.id.profile_image_on_profileedit)).getDrawable() instanceof BitmapDrawable);

        // With no new picture chosen, update only toasts and writes nothing; the stored image is
        // read before picking so the change can be detected after.
        click(home, R.id.update_account);
        assertEquals("Nothing To Update.", toast());
        String before = field(uid, "image");
        // Tapping the image starts a chooser, which pick answers with a fresh 8x8 PNG.
        click(home, R.id.edittext_on_profile);
        pick(home, picture("rae-new"));
        click(home, R.id.update_account);
        assertEquals("Image updated Successfully", toast());
        assertNotEquals(before, field(uid, "image"));

        // Sign-out must both start Splash and leave FirebaseAuth with no current user.
        click(home, R.id.sign_out);
        startedNext(home, Splash.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void profileDeletesTheAccountOnceConfirmed() throws Exception {
        String uid = signUp("sam@mail.example", "sam", "");
        // Gives the account a device token so the test can see deletion clear it.
        setFields(uid, "token_id", "device-token");
        MainActivity home = launch(MainActivity.class);
        AppHost.idle();
        click(home, R.id.delete_account);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread tasks one at a time, at most 100, stopping as soon as the
        // activity finishes, so the sign-out is checked at the moment the screen closes rather
        // than after everything queued has run.
        for (int task = 0; task < 100 && !home.isFinishing(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNull("the app closes once the account is gone", FirebaseAuth.getInstance().getCurrentUser());
        AppHost.idle();
        // After deletion the document stays, but the token is gone and the type reads DELETED.
        assertNull(field(uid, "token_id"));
        assertEquals("DELETED", field(uid, "account_type"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The old password must no longer sign in; the listener's assert only runs during the idle
        // below, so that idle is what makes the check happen.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("sam@mail.example", "secret1")
                .addOnCompleteListener(task -> assertFalse(task.isSuccessful()));
        AppHost.idle();
    }

    @Test
    public void onlyTheAdminEmailsOfTheCodeSeeTheAdminButtons() throws Exception {
        // The three addresses starting with admin expect the admin buttons; tom expects them
        // hidden.
        String[] emails = {"admin.one@mail.example", "admin.two@mail.example", "admin.three@mail.example", "tom@mail.example"};
        for (String email : emails) {
            signUp(email, "user", "");
            MainActivity home = launch(MainActivity.class);
            int admin = email.startsWith("admin") ? View.VISIBLE : View.GONE;
            for (int button : new int[]{R.id.admin_button, R.id.viewingAllUSERS, R.id.toPowerUser}) {
                assertEquals(email, admin, home.findViewById(button).getVisibility());
            }
            assertEquals(View.VISIBLE, home.findViewById(R.id.topEarners).getVisibility());
            // Delete is hidden only for admin.one and admin.two; admin.three and tom keep it.
            boolean canDelete = !email.startsWith("admin.one") && !email.startsWith("admin.two");
            assertEquals(email, canDelete, home.findViewById(R.id.delete_account).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void topEarnersListsWithdrawalsAboveTenInStringOrder() throws Exception {
        String[] withdrawals = {"150.1", "9", "0.0", "20.5", "100", "10"};
        for (int i = 0; i < withdrawals.length; i++) {
            String uid = signUp("earner" + i + "@mail.example", "earner" + i, "");
            // Index 3, withdrawal 20.5, becomes mzito; every other earner stays free.
            setFields(uid, "withdrawal", withdrawals[i], "account_type", i == 3 ? "mzito" : "free");
        }
        MainActivity home = launch(MainActivity.class);
        AppHost.idle();
        click(home, R.id.topEarners);
        TopEarners top = follow(home, TopEarners.class);
        AppHost.wait(Duration.ofSeconds(1));
        // The header shows the signed-in user's own type, and the last account signed up, earner5,
        // is free.
        assertEquals("free", text(top, R.id.accountTYPE_TOP_onEarnings));
        assertTrue(((ImageView) top.findViewById(R.id.myImageHere)).getDrawable() instanceof BitmapDrawable);
        RecyclerView list = top.findViewById(R.id.topEarners_recycler_view);
        // Withdrawals are compared as strings against "10" and sorted descending: "9" > "20.5" >
        // "150.1" > "100" all pass, "10" is not above itself and "0.0" sorts below, leaving four
        // rows in that order.
        String[] expected = {" Ksh 9/-", " Ksh 20.5/-", " Ksh 150.1/-", " Ksh 100/-"};
        assertEquals(expected.length, list.getAdapter().getItemCount());
        for (int row = 0; row < expected.length; row++) {
            assertEquals(expected[row], name(list, row, R.id.user_list_phone));
        }
        // Row 1 holds 20.5, the mzito account, so it carries the mzito label and title bar
        // drawable.
        TextView mzito = list.getChildAt(1).findViewById(R.id.Account_type_users);
        assertEquals("mzito Acc", mzito.getText().toString());
        assertEquals(R.drawable.titlebar_mzito, shadowOf(mzito.getBackground()).getCreatedFromResId());
    }

    @Test
    public void controlPanelKeepsUsersAndRequestsLiveAndOpensItsScreens() throws Exception {
        signUp("uma@mail.example", "uma", "");
        // Signed up last, so the admin is the account signed in when the panel opens.
        signUp("admin.one@mail.example", "admin", "");
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.admin_button);
        ControlPanel panel = follow(home, ControlPanel.class);
        AppHost.idle();
        RecyclerView users = panel.findViewById(R.id.all_users);
        RecyclerView upgrades = panel.findViewById(R.id.upgrade_recyclerView);
        RecyclerView withdrawals = panel.findViewById(R.id.withdrawingUSERS);
        assertEquals(2, users.getAdapter().getItemCount());
        assertEquals(0, upgrades.getAdapter().getItemCount());

        // Writes requests straight to the Realtime Database and signs up a third user without
        // relaunching, so the counts below pass only if the panel keeps listening.
        FirebaseDatabase.getInstance().getReference("Upgrade_requests").push().setValue(new Upgrade_request(
                1L, "free", "uma@mail.example", "trustee@mail.example", "QWERTY12345", "0712345678", "starter", ""));
        FirebaseDatabase.getInstance().getReference("Withdrawal_requests").push().setValue(new Withdrawal_request(
                "uma", "uma@mail.example", "150", "free", "150", "3", "0", "", "Cash Out: 138.0", 1L));
        signUp("vic@mail.example", "vic", "");
        AppHost.idle();
        assertEquals(3, users.getAdapter().getItemCount());
        assertEquals(1, upgrades.getAdapter().getItemCount());
        assertEquals(1, withdrawals.getAdapter().getItemCount());
        // Upgrade rows prefix the target plan, and withdrawal rows prefix the request's cash-out
        // text with Requesting.
        assertEquals("Upgrade To \nstarter", name(upgrades, 0, R.id.upgradeToUp));
        assertEquals("Requesting Cash Out: 138.0", name(withdrawals, 0, R.id.reqAmountWITH));

        // startedNext consumes each started intent, so the follow after the next click sees the
        // upgrade screen's intent rather than AccountActivity's.
        users.getChildAt(0).performClick();
        startedNext(panel, AccountActivity.class);
        click(panel, R.id.switchToAllUpgradeRequests);
        AllUpgrade_users upgradeUsers = follow(panel, AllUpgrade_users.class);
        assertNotNull(upgradeUsers.findViewById(R.id.search_field));
        assertNotNull(upgradeUsers.findViewById(R.id.search_btn_upgrade));
        assertNotNull(upgradeUsers.findViewById(R.id.result_list));
        click(panel, R.id.everyoneWOTEwasee);
        startedNext(panel, ToEveryUser.class);
    }

    @Test
    public void allUsersListsNewestFirstAndAnAdminEditsAUser() throws Exception {
        // Keeps the first account's uid; being oldest, it lands last in the newest-first list.
        String older = signUp("wes@mail.example", "wes", "");
        signUp("xia@mail.example", "xia", "");
        signUp("admin1@mail.example", "admin", "");
        ToEveryUser all = launch(ToEveryUser.class);
        AppHost.idle();
        assertEquals("USERS:> 3", text(all, R.id.allUsersOnSU));
        RecyclerView list = all.findViewById(R.id.usersWOTEtoRECYCLER);
        // Row 0 is the newest sign-up, the admin, and row 2 the oldest, wes.
        assertEquals("UserName \nadmin", name(list, 0, R.id.usernameHapa));
        assertEquals("UserName \nwes", name(list, 2, R.id.usernameHapa));

        list.getChildAt(2).performClick();
        AccountActivity account = follow(all, AccountActivity.class);
        assertEquals("wes@mail.example", text(account, R.id.emailDP));
        assertEquals("free", text(account, R.id.currentUSER_ACC));
        // The version shown starts at 1.3 before any change.
        assertEquals("1.3", text(account, R.id.currentVerson));
        ((Spinner) account.findViewById(R.id.spinner_DP)).setSelection(5);
        // The spinner's selection callback is posted, so the clock is advanced before confirming;
        // position 5 is expected to save bigfish.
        AppHost.wait(Duration.ofMillis(500));
        click(account, R.id.ACCOUNT_ConfirmButtonDP);
        assertEquals("bigfish", field(older, "account_type"));

        // Each typed figure is saved as the same string in its own field.
        type(account, R.id.watchedadsDP, "40");
        type(account, R.id.referralDP, "25");
        type(account, R.id.balanceDP, "12.5");
        type(account, R.id.withDrawalDP, "300");
        click(account, R.id.ConfirmButtonDP);
        assertEquals("40", field(older, "watched_ads"));
        assertEquals("25", field(older, "earned_referral_cash"));
        assertEquals("12.5", field(older, "ballance"));
        assertEquals("300", field(older, "withdrawal"));

        // Upgrade steps the shown version from 1.3 to 1.4; only the confirm writes it into
        // versionControl.
        click(account, R.id.upgradeButton);
        assertEquals("1.4", text(account, R.id.toNewVerson));
        click(account, R.id.confirmUPGRADEorDOWNGRADE);
        assertEquals("1.4", field(older, "versionControl"));
    }

    @Test
    public void theViewerEmailSeesOnlyCancel() throws Exception {
        // viewer signs up last, so it is signed in and sits in row 0, the newest.
        signUp("yan@mail.example", "yan", "");
        signUp("viewer@mail.example", "viewer", "");
        ToEveryUser all = launch(ToEveryUser.class);
        AppHost.idle();
        ((RecyclerView) all.findViewById(R.id.usersWOTEtoRECYCLER)).getChildAt(0).performClick();
        AccountActivity account = follow(all, AccountActivity.class);
        // For the viewer address only cancel shows, each confirm button stays gone, and cancel
        // finishes the screen.
        assertEquals(View.VISIBLE, account.findViewById(R.id.cancelButtonDP).getVisibility());
        for (int button : new int[]{R.id.ConfirmButtonDP, R.id.ACCOUNT_ConfirmButtonDP, R.id.confirmUPGRADEorDOWNGRADE}) {
            assertEquals(View.GONE, account.findViewById(button).getVisibility());
        }
        click(account, R.id.cancelButtonDP);
        assertTrue(account.isFinishing());
    }

    @Test
    public void powerUserStepsTheStoredVersionByTenthsAndSavesItForItself() throws Exception {
        // admin.two is one of the addresses with the power-user button.
        String uid = signUp("admin.two@mail.example", "power", "");
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.toPowerUser);
        PowerUser power = follow(home, PowerUser.class);
        AppHost.idle();
        // Before any selection the stored version reads 1.3 and the all-accounts target reads
        // free.
        assertEquals("Current Version is: 1.3", text(power, R.id.currentVerson));
        assertEquals("CHANGE ALL ACCOUNTS TO: free", text(power, R.id.AllAccountUPDATE));
        ((Spinner) power.findViewById(R.id.spinner_PU)).setSelection(4);
        // Position 4 selects mzito once the posted selection runs.
        AppHost.wait(Duration.ofMillis(500));
        assertEquals("CHANGE ALL ACCOUNTS TO: mzito", text(power, R.id.AllAccountUPDATE));

        // Steps by tenths: one downgrade turns 1.3 into 1.2, then four upgrades reach 1.6.
        click(power, R.id.downgradeButton);
        assertEquals("1.2", text(power, R.id.toNewVerson));
        for (int step = 0; step < 4; step++) {
            click(power, R.id.upgradeButton);
        }
        assertEquals("1.6", text(power, R.id.toNewVerson));
        click(power, R.id.confirmUPGRADEorDOWNGRADE);
        // Confirm saves 1.6 into the signed-in admin's own document.
        assertEquals("1.6", field(uid, "versionControl"));

        // A fresh home screen, reading the changed version, opens a dialog.
        launch(MainActivity.class);
        AppHost.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
