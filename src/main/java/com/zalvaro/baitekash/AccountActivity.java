/*
 * Shows one user's account figures, received as string extras on the launching Intent, and writes
 * edits back to that user's document in the Firestore "Users" collection, keyed by the user_id
 * extra. onCreate binds the views, copies the extras into fields and views, and wires the buttons.
 * onStart runs after it and shows or hides the edit buttons according to the signed-in email.
 * There are three independent writes: submit sends four figures, the account button sends the type
 * the spinner put into accountUser, and the version buttons step nowVersion before the confirm
 * button sends it. Each write shows loadingONUPDATING first and hides it again in its success
 * listener or in the shared updateFailed.
 */
package com.zalvaro.baitekash;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class AccountActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    //database
    private FirebaseFirestore mFirestore;
    /**
     * Read only in onStart, to get the signed-in user's email, which decides which buttons appear.
     */
    private FirebaseAuth mAuth;

    private CircleImageView profilePic;
    private TextView emailUser, accountUser, currentACC, usernameJina, currentVER;

    /**
     * These are editable. Submit reads four of them back (watched ads, referral cash, balance,
     * withdrawals); totalKash and adsKash are shown but never written.
     */
    private EditText totalKash, refKash, adsKash, ballance, withdawals, adsWatched, toVERS;
    private Button submitBtn, cancelBtn, acc_confirmBtn, downGRADE, upGRADE, confBUTTON;

    private Spinner spinner;
    /**
     * Working version number that the upgrade and downgrade buttons step. The 1.1 start value is
     * replaced in onCreate by the parsed versionYAKE extra.
     */
    float nowVersion = 1.1f;


    /**
     * Raw extras as received; they are displayed once in onCreate and are not kept in step with
     * later edits or writes.
     */
    private String mUserId, ImageUSER, mUserEmail, mReferralCASH, mWAtchedADS, userTOTAL, userAdCASH, userACC_TYPE, usernameJINAFR,
                    userWITHDRAWAL, userBALLANCE, versYAKE;

    private GifImageView loadingONUPDATING;

    // a write that fails hides the loader and says so
    private final OnFailureListener updateFailed = new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
            // The loader was made visible before the write started, so hiding it here keeps a
            // failed update from leaving the gif running.
            loadingONUPDATING.setVisibility(View.GONE);
            Toast.makeText(AccountActivity.this, "Error Occurred. Try later", Toast.LENGTH_LONG).show();
        }
    };


    @Override
    protected void onStart() {
        // The checks below run on every start, after onCreate has already bound every button they
        // touch.
        super.onStart();
        // With no signed-in user nothing is checked, so the buttons keep the visibility the layout
        // gives them.
        if (mAuth.getCurrentUser() != null) {

            // The trimmed email is compared with equals, so matching is exact and case-sensitive.
            // An email that matches none of the four leaves every button as the layout sets it.
            final String fbUserCheck = mAuth.getCurrentUser().getEmail().toString().trim();
            final String email_user = "viewer@mail.example";
            String super_user = "admin1@mail.example";
            String super_user2 = "admin2@mail.example";
            String super_user3 = "admin3@mail.example";

            // The view-only email loses the submit and account buttons but keeps cancel;
            // confBUTTON is not touched in this branch.
            if (fbUserCheck.equals(email_user)) {
                submitBtn.setVisibility(View.GONE);
                acc_confirmBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
            }

            // This block and the next two are identical, so any of three emails turns all four
            // action buttons on.
            if (fbUserCheck.equals(super_user)) {
                submitBtn.setVisibility(View.VISIBLE);
                acc_confirmBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                confBUTTON.setVisibility(View.VISIBLE);
            }

            if (fbUserCheck.equals(super_user2)) {
                submitBtn.setVisibility(View.VISIBLE);
                acc_confirmBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                confBUTTON.setVisibility(View.VISIBLE);
            }

            if (fbUserCheck.equals(super_user3)) {
                submitBtn.setVisibility(View.VISIBLE);
                acc_confirmBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                confBUTTON.setVisibility(View.VISIBLE);
            }
        }


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        //initialize database
        mAuth = FirebaseAuth.getInstance();
        mFirestore = FirebaseFirestore.getInstance();

        submitBtn = findViewById(R.id.ConfirmButtonDP);
        cancelBtn = findViewById(R.id.cancelButtonDP);
        profilePic = findViewById(R.id.imageDP);
        emailUser = findViewById(R.id.emailDP);
        accountUser = findViewById(R.id.accountDP);
        totalKash = findViewById(R.id.totalDP);
        refKash = findViewById(R.id.referralDP);
        adsKash = findViewById(R.id.adsDP);
        adsWatched = findViewById(R.id.watchedadsDP);
        withdawals = findViewById(R.id.withDrawalDP);
        ballance = findViewById(R.id.balanceDP);
        acc_confirmBtn = findViewById(R.id.ACCOUNT_ConfirmButtonDP);
        currentACC = findViewById(R.id.currentUSER_ACC);
        loadingONUPDATING = findViewById(R.id.loadingWhileUPDATING);
        usernameJina = findViewById(R.id.usernameUserDP);
        currentVER = findViewById(R.id.currentVerson);
        toVERS = findViewById(R.id.toNewVerson);
        downGRADE = findViewById(R.id.downgradeButton);
        upGRADE = findViewById(R.id.upgradeButton);
        confBUTTON = findViewById(R.id.confirmUPGRADEorDOWNGRADE);



        // Each key must match what the launching screen puts in; getStringExtra gives null for a
        // missing key.
        mUserId = getIntent().getStringExtra("user_id");
        mUserEmail = getIntent().getStringExtra("userEmail");
        mReferralCASH = getIntent().getStringExtra("referralAMOUNT");
        mWAtchedADS = getIntent().getStringExtra("watchedADS");
        ImageUSER = getIntent().getStringExtra("userIMAGE");
        userTOTAL = getIntent().getStringExtra("acc_TOTOAL");
        userAdCASH = getIntent().getStringExtra("acc_ADSKASH");
        userACC_TYPE = getIntent().getStringExtra("acc_TYPE");
        userWITHDRAWAL = getIntent().getStringExtra("acc_WITHDRAWAL");
        userBALLANCE = getIntent().getStringExtra("acc_BALANCE");
        usernameJINAFR = getIntent().getStringExtra("usernameJINA");
        versYAKE = getIntent().getStringExtra("versionYAKE");
        // versionYAKE must be a decimal string such as "1.3". The parsed 1.3f becomes the base for
        // the upgrade and downgrade steps.
        nowVersion = Float.parseFloat(versYAKE);

        //set
        emailUser.setText(mUserEmail);
        adsWatched.setText(mWAtchedADS);
        refKash.setText(mReferralCASH);
        totalKash.setText(userTOTAL);
        ballance.setText(userBALLANCE);
        adsKash.setText(userAdCASH);
        withdawals.setText(userWITHDRAWAL);
        currentACC.setText(userACC_TYPE);
        usernameJina.setText(usernameJINAFR);
        // currentVER keeps the version as received, while toVERS changes only when a step button
        // is pressed.
        currentVER.setText(versYAKE);




        // Glide loads the image from the userIMAGE extra asynchronously as a bitmap and sets it on
        // the circular view when it is ready.
        Glide.with(this)
                .asBitmap()
                .load(ImageUSER)
                .into(profilePic);



        //spinner account
        spinner = findViewById(R.id.spinner_DP);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.adminNumbers, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        // A Spinner also reports its first selection once laid out, so accountUser is normally
        // replaced by the first adminNumbers entry without any tap.
        spinner.setOnItemSelectedListener(this);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards any edits; nothing is written.
                finish();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadingONUPDATING.setVisibility(View.VISIBLE);

                // Values are trimmed and stored as strings, so Firestore receives text such as
                // "250", not numbers.
                final String watched_ads = adsWatched.getText().toString().trim();
                final String earned_referral_cash = refKash.getText().toString().trim();
                final String ballanceING = ballance.getText().toString().trim();
                final String withdrawal = withdawals.getText().toString().trim();

                Map<String, Object> userMap = new HashMap<>();
                userMap.put("watched_ads", watched_ads);
                userMap.put("earned_referral_cash", earned_referral_cash);
                userMap.put("ballance", ballanceING);
                userMap.put("withdrawal", withdrawal);
                // update() changes only the four listed fields and leaves the rest of the document
                // as it is. Firestore rejects an update to a document that does not exist, and
                // that path ends in updateFailed.
                mFirestore.collection("Users").document(mUserId).update(userMap)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                loadingONUPDATING.setVisibility(View.GONE);
                                Toast.makeText(AccountActivity.this, "Updated Successfully.", Toast.LENGTH_LONG).show();
                            }
                        })
                        .addOnFailureListener(updateFailed);


            }
        });

        acc_confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loader is shown here rather than inside updateUserACCOUNT, so any other
                // caller of that method would need to show it too.
                loadingONUPDATING.setVisibility(View.VISIBLE);
                updateUserACCOUNT();
            }
        });

        upGRADE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float toADD = 0.1f;
                // Float addition drifts: 1.1f + 0.1f comes out at about 1.2000000476.
                float totalADD = nowVersion + toADD;

                // Scaling by ten, rounding to the nearest int and dividing back keeps one decimal:
                // 12.000000476 rounds to 12, giving 1.2f. Without this, repeated steps would show
                // values like 1.3000001.
                nowVersion = Math.round(totalADD * 10) / 10f;

                toVERS.setText(String.valueOf(nowVersion));
            }
        });

        downGRADE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float toMINUS = 0.1f;
                float totalMINUS = nowVersion - toMINUS;

                // This uses the same rounding as the upgrade step: 1.0f - 0.1f becomes 9 after
                // scaling and rounding, so 0.9f. No lower limit is applied, so steps can pass 0.0
                // into negative values.
                nowVersion = Math.round(totalMINUS * 10) / 10f;

                toVERS.setText(String.valueOf(nowVersion));
            }
        });

        confBUTTON.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVersion();
            }
        });


    }//end main method

    private void changeVersion() {
        loadingONUPDATING.setVisibility(View.VISIBLE);
        // The text of toVERS is sent, not nowVersion itself, so confirming before any step sends
        // whatever toVERS holds at that moment.
        final String versionControl = toVERS.getText().toString().trim();

        Map<String, Object> userMap = new HashMap<>();
        // Stored as a string under versionControl, for example "1.2".
        userMap.put("versionControl", versionControl);
        mFirestore.collection("Users").document(mUserId).update(userMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        loadingONUPDATING.setVisibility(View.GONE);
                        Toast.makeText(AccountActivity.this, "Version Updated Successfully.", Toast.LENGTH_LONG).show();
                    }
                })
                .addOnFailureListener(updateFailed);


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An item was selected: show it and use it as the account type
        String text = parent.getItemAtPosition(position).toString();
        // The selection is only shown on screen here; it reaches Firestore only when
        // acc_confirmBtn calls updateUserACCOUNT.
        Toast.makeText(parent.getContext(), text, Toast.LENGTH_SHORT).show();
        accountUser.setText(text);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

    private void updateUserACCOUNT() {

        // This value is not trimmed, unlike the submit values, so the text goes out exactly as the
        // spinner entry reads.
        final String account_typeING = accountUser.getText().toString();

        Map<String, Object> userMap = new HashMap<>();
        userMap.put("account_type", account_typeING);
        mFirestore.collection("Users").document(mUserId).update(userMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(AccountActivity.this, "Account Done Successfully.", Toast.LENGTH_LONG).show();
                        // Success hides the loader that the account button's click showed.
                        loadingONUPDATING.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(updateFailed);
    }



}
