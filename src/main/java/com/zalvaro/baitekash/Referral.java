/*
 * Lets a signed-in user request an account upgrade and then marks the account as pending. On
 * creation it reads the user's Firestore document into hidden text views (account type, referrer,
 * image). The click handlers read those views back later, so the views are the state shared
 * between the asynchronous load and the handlers. The drop-down button reveals the request form
 * only for a "free" account. Confirming validates the phone number and code, pushes an
 * Upgrade_request to the realtime database, sets account_type to "pending" and returns to
 * MainActivity. Tapping the till or account number copies it to the clipboard.
 */
package com.zalvaro.baitekash;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * The activity is also its own spinner listener, so the chosen upgrade is copied into
 * holding_spinner by onItemSelected.
 */
public class Referral extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * ref_holder, imageHolder and holding_spinner store values rather than show them. They hold
     * text copied from Firestore or from the spinner, which the confirm handler reads back when
     * building the request.
     */
    private TextView paybillText,accountNoText,displaying_ref,ref_holder,imageHolder,holding_spinner;
    /**
     * Holds the account_type read from Firestore. Both the drop-down handler and the upgrade
     * request read it from here, so its text decides which branch runs and what the request
     * records.
     */
    private TextView account_holder;
    private Button drop_down;
    private GifImageView loading_p;
    private InterstitialAd mInterstitialAd;

    private FirebaseAuth mAuth;
    private StorageReference mStorage;

    private FirebaseFirestore mFirestore;
    private String mUserId;

    /**
     * Each request is added under a new push key, so repeated submissions create separate entries
     * instead of overwriting one another.
     */
    private DatabaseReference mRequest;// for upgrade requests
    private Button buttonConfirm;
    private EditText codeConfirm,phone_used;
    private Spinner spinner;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        mAuth = FirebaseAuth.getInstance();
        mStorage = FirebaseStorage.getInstance().getReference().child("images");
        mFirestore = FirebaseFirestore.getInstance();
        // The screen needs a signed-in user at this point; the uid keys the Users document read
        // below.
        mUserId = mAuth.getCurrentUser().getUid();
        mRequest = FirebaseDatabase.getInstance().getReference("Upgrade_requests");



        // My Interface Selectors
        buttonConfirm = findViewById(R.id.confirm_transCode);
        codeConfirm = findViewById(R.id.confirmation_code);
        paybillText = findViewById(R.id.paybill_number);
        accountNoText = findViewById(R.id.business_number);
        displaying_ref = findViewById(R.id.ref_code_on_referral);
        drop_down = findViewById(R.id.button_check_difference);
        account_holder = findViewById(R.id.temp_1);
        loading_p = findViewById(R.id.loading_in_pending);
        phone_used = findViewById(R.id.phone_number_used);

        holding_spinner = findViewById(R.id.spinner_holder);
        ref_holder = findViewById(R.id.referrer_email_address);
        imageHolder = findViewById(R.id.user_image_holder);

        spinner = findViewById(R.id.spinner_chossing_account);
        // The choices come from R.array.numbers, and each selection reaches onItemSelected through
        // the listener set below.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.numbers, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(this);




        // Interstitial Ads initialization
        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");
        // The first ad is requested now so it can be ready by the time back is pressed; the
        // listener requests the next one each time an ad closes.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Load the next interstitial.

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });
        // End of Ads
        mFirestore.collection("Users").document(mUserId).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // These values go into views, not fields. Until this callback runs, the
                        // views keep their layout text, so a click made earlier reads that text
                        // instead.
                        String account_intel = documentSnapshot.getString("account_type");
                        String referrer_email = documentSnapshot.getString("referrer");
                        String user_image =  documentSnapshot.getString("image");

                        account_holder.setText(account_intel);
                        ref_holder.setText(referrer_email);
                        imageHolder.setText(user_image);

                    }
                });


        // using text View
        displaying_ref.setText("your T.M code is \n ("+mAuth.getCurrentUser().getEmail().toString()+")");
        drop_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed and lower-cased so that "Free" or " FREE " both match. Any value other
                // than free, pending or deleted counts as an activated type and appears in the
                // label; for example, "gold" gives "Already Activated to gold Acc".
                String check = account_holder.getText().toString().trim().toLowerCase();
                // Only a free account sees the form, and the drop-down button is hidden so it
                // cannot be pressed again.
                if (check.equals("free")){
                    codeConfirm.setVisibility(View.VISIBLE);
                    buttonConfirm.setVisibility(View.VISIBLE);
                    phone_used.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.VISIBLE);
                    drop_down.setVisibility(View.INVISIBLE);
                    loading_p.setVisibility(View.INVISIBLE);
                }
                else if(check.equals("pending")){
                    // A pending request hides the form and shows the loader with a waiting message
                    // in place of the button text.
                    codeConfirm.setVisibility(View.GONE);
                    buttonConfirm.setVisibility(View.GONE);
                    phone_used.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    drop_down.setText("Verification in Progress...");
                    loading_p.setVisibility(View.VISIBLE);
                    Toast.makeText(Referral.this, "Please check later.", Toast.LENGTH_LONG).show();
                }
                else if(check.equals("deleted")){
                    // A deleted account gets the same hidden form and loader, with a message in
                    // the button text.
                    codeConfirm.setVisibility(View.GONE);
                    buttonConfirm.setVisibility(View.GONE);
                    phone_used.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    drop_down.setText("YOUR ACCOUNT SEEMS TO BE NO LONGER FUNCTIONAL. CONTACT ADMIN FOR FURTHER CLARIFICATION, OR SEND AN EMAIL TO support@app.example.");
                    loading_p.setVisibility(View.VISIBLE);
                    Toast.makeText(Referral.this, "BYE Bye.", Toast.LENGTH_LONG).show();
                }

                else{
                    // This branch covers any other type, including text that is still empty; the
                    // form and loader stay hidden.
                    codeConfirm.setVisibility(View.GONE);
                    buttonConfirm.setVisibility(View.GONE);
                    drop_down.setText("Already Activated to "+check+" Acc");
                    loading_p.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    phone_used.setVisibility(View.GONE);
                }
            }
        });


        // button to confirm the payment transaction code
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields must be non-empty after trimming. If either is empty, nothing
                // happens and no message is shown.
                if (!TextUtils.isEmpty(phone_used.getText().toString().trim()) && !TextUtils.isEmpty(codeConfirm.getText().toString().trim())){

                    // Each field must be longer than nine characters. A ten-character phone such
                    // as 0712345678 passes, while nine characters gives the error toast.
                    if (phone_used.getText().toString().trim().length()> 9 && codeConfirm.getText().toString().trim().length()> 9){
                        loading_p.setVisibility(View.VISIBLE);
                        long time = System.currentTimeMillis();
                        // store the upgrade request in the firebase realtime database.
                        String account_type = account_holder.getText().toString();
                        // Filled by onItemSelected with the spinner's current item text.
                        String upgrade_to = holding_spinner.getText().toString();
                        String phone = phone_used.getText().toString().trim();
                        String myEmail = mAuth.getCurrentUser().getEmail().toString();
                        String referrer_mail = ref_holder.getText().toString();
                        String con = codeConfirm.getText().toString().trim();
                        String user_pic = imageHolder.getText().toString();
                        String UID_user = mAuth.getCurrentUser().getUid().toString();

                        Toast.makeText(Referral.this, "You entered "+con+" as your Code,\n\n And "+phone+" As your phone number, While \n"+
                                upgrade_to+" Is your selected Upgrade.", Toast.LENGTH_LONG).show();

                        // The account type and uid are joined into one string with a line break
                        // between them.
                        Upgrade_request upgrade = new Upgrade_request(time, account_type+":\n UID: "+UID_user,myEmail, referrer_mail,con,phone,
                                upgrade_to, user_pic);
                        // The push key is generated on the device. The setValue write is not
                        // awaited, and the Firestore update starts straight after it.
                        String upload_id = mRequest.push().getKey();

                        mRequest.child(upload_id).setValue(upgrade);

                        updatingFirestore();


                    }else{
                        Toast.makeText(Referral.this, "Error, Check your Number or Code Again.", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });


        // to copy this till number
        paybillText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Only the visible text is copied; the clip label is not shown to the user.
                ClipData clip = ClipData.newPlainText("Label", paybillText.getText().toString());
                clipboardManager.setPrimaryClip(clip);
                Toast.makeText(Referral.this, "Till No copied", Toast.LENGTH_LONG).show();
            }
        });

        //  For copying this details: Till Acc
        accountNoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", accountNoText.getText().toString());
                clipboardManager.setPrimaryClip(clip);
                Toast.makeText(Referral.this, "Acc copied", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Sets only account_type to "pending". update() leaves the document's other fields as they
     * are. The loader is hidden and the screen is left only inside the success callback.
     */
    private void updatingFirestore() {
        String user_id = mAuth.getCurrentUser().getUid();
        String account_type = "pending";


        Map<String, Object> userMap = new HashMap<>();

        userMap.put("account_type", account_type);


        mFirestore.collection("Users").document(user_id).update(userMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(Referral.this, "Application Success. Please wait for verification within 4 hours",Toast.LENGTH_LONG).show();
                        loading_p.setVisibility(View.GONE);
                        redirectToMain();
                    }
                });
    }

    /**
     * finish() removes this activity, so pressing back from MainActivity does not return here.
     */
    private void redirectToMain() {

        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected item's text is toasted and stored in holding_spinner, where the confirm
        // handler reads it.
        String text = parent.getItemAtPosition(position).toString();
        Toast.makeText(parent.getContext(),text, Toast.LENGTH_SHORT).show();
        holding_spinner.setText(text);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the ad is shown. If no ad
        // has loaded yet, only a debug log is written.
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }
}
