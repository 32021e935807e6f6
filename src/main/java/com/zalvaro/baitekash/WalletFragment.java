/*
 * Shows the signed-in user's wallet figures from their document in the Firestore "Users"
 * collection and lets them file a cash-out request. On creation the views are bound and the
 * document is read once. Its string fields are copied into text views, and later handlers read
 * their inputs back from those views, so they rely on that load having finished. Tapping the
 * cash-out card opens a receipt dialog with the amount after deductions and reveals the request
 * form. Submitting checks the entered amount against the loaded total, pushes a Withdrawal_request
 * under "Withdrawal_requests" in the Realtime Database, rewrites the user's totals in Firestore
 * and moves on to the Authentication activity.
 */
package com.zalvaro.baitekash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * The text views double as the fragment's state: values loaded from Firestore are kept only in
 * their displayed text and are parsed back from there when needed.
 */
public class WalletFragment extends Fragment {
    private FirebaseAuth mAuth;
    private StorageReference mStorage;
    private FirebaseFirestore mFirestore;
    private String mUserId;
    private DatabaseReference mRequest;
    private TextView phoneNumber;
    /**
     * total_amount feeds the receipt dialog, while all_withdrawals is read back by
     * updatingFirestore as the amount withdrawn so far.
     */
    private TextView total_amount,all_withdrawals,total_ads_cash,total_ref_cash;
    private TextView watched_ads;
    /**
     * shikilia_amount holds a second copy of the loaded total, used as the limit for both the 150
     * check and the requested amount.
     */
    private TextView number_of_referals,shikilia_amount;
    private TextView number_of_upgraded_members;
    /**
     * imagePichaHolder carries the user's image value as plain text so it can be copied into the
     * request, and afterDEDUCT keeps the receipt's "Cash Out: ..." line, which is sent as the
     * request's expencessss field.
     */
    private TextView balance_wallet,acc_holder,imagePichaHolder,afterDEDUCT;
    private TextView information_down;

    private Button submit_button;
    private EditText userAmount_entered;
    private GifImageView spinner_while_sending;

    private CardView mCardToSwitch;
    private LinearLayout viewing_ref_all,mLayoutReach;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);

        mAuth = FirebaseAuth.getInstance();
        mStorage = FirebaseStorage.getInstance().getReference().child("images");
        mFirestore = FirebaseFirestore.getInstance();
        // Assumes a signed-in user; getCurrentUser() returns null when nobody is signed in, and
        // this chained call would then throw.
        mUserId = mAuth.getCurrentUser().getUid();
        // Each submitted cash-out request is stored as a new child under this Realtime Database
        // node.
        mRequest = FirebaseDatabase.getInstance().getReference("Withdrawal_requests");
        viewing_ref_all = view.findViewById(R.id.viewing_all_referals);
        mLayoutReach = view.findViewById(R.id.layout_on_wallet_when_ready);
        mCardToSwitch = view.findViewById(R.id.clicking_the_cash_out);

        userAmount_entered = view.findViewById(R.id.amount_enter_on_wallet);
        submit_button = view.findViewById(R.id.cash_out_button);
        phoneNumber = view.findViewById(R.id.phone_user_number_wallet);
        information_down = view.findViewById(R.id.information_on_wallet_fragment);
        number_of_referals = view.findViewById(R.id.all_refereals_number);
        watched_ads = view.findViewById(R.id. number_of_watched_ads);
        total_amount = view.findViewById(R.id. total_cash_earned);
        all_withdrawals = view.findViewById(R.id. all_withdrawn_amnt);
        total_ref_cash = view.findViewById(R.id. earned_from_referals);
        total_ads_cash = view.findViewById(R.id. total_Ads_cash_earned);
        shikilia_amount = view.findViewById(R.id.holder_for_total_difference);
        balance_wallet = view.findViewById(R.id.ballance_user);
        acc_holder = view.findViewById(R.id.account_type_holder);
        spinner_while_sending = view.findViewById(R.id.loading_while_request);
        imagePichaHolder = view.findViewById(R.id.user_image_holderPale);
        afterDEDUCT = view.findViewById(R.id.after_deduction_amnt);

        viewing_ref_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),MyReferrals.class);
                startActivity(intent);
            }
        });

        // The request form stays hidden until the cash-out card finds the total large enough.
        mLayoutReach.setVisibility(View.GONE);

        mCardToSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the copy of the total written by the Firestore load, so a tap before that
                // load finishes sees empty text.
                String iliyoshikwa = shikilia_amount.getText().toString();




                // a total not loaded or missing counts as none
                float tt_amount_converted = TextUtils.isEmpty(iliyoshikwa) ? 0 : Float.parseFloat(iliyoshikwa);

                // Cash out is only offered from 150 upwards
                if (tt_amount_converted >= 150){
                    // The card is hidden once the form is shown, so the receipt opens only once
                    // per view.
                    displayingtheDialog();

                    mLayoutReach.setVisibility(View.VISIBLE);
                    mCardToSwitch.setVisibility(View.GONE);

                }else{
                    // For example, a total of 120 keeps the form hidden and only shows the
                    // information text.
                    information_down.setVisibility(View.VISIBLE);
                    mLayoutReach.setVisibility(View.GONE);

                }


            }
        });


        // A one-time read, not a listener: the shown figures do not refresh after
        // updatingFirestore changes the document. A field missing from the document comes back
        // null, and its view then shows no text.
        mFirestore.collection("Users").document(mUserId).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {




                        String total_amount_online = documentSnapshot.getString("total_amount");
                        String watched_ads_online = documentSnapshot.getString("watched_ads");
                        String withdrawal_online = documentSnapshot.getString("withdrawal");
                        String phone_number_online = documentSnapshot.getString("phone_no");
                        String earned_ads_cash = documentSnapshot.getString("earned_ads_cash");
                        String earned_referral_cash = documentSnapshot.getString("earned_referral_cash");
                        String wallet = documentSnapshot.getString("ballance");
                        String ac_holding = documentSnapshot.getString("account_type");
                        String user_image = documentSnapshot.getString("image");



                        phoneNumber.setText(phone_number_online);
                        total_amount.setText(total_amount_online);
                        watched_ads.setText(watched_ads_online);
                        all_withdrawals.setText(withdrawal_online);
                        total_ads_cash.setText(earned_ads_cash);
                        total_ref_cash.setText(earned_referral_cash);
                        // Stores the same total in the holder view that later serves as the
                        // withdrawal limit.
                        shikilia_amount.setText(total_amount_online);
                        balance_wallet.setText(wallet);
                        acc_holder.setText(ac_holding);
                        imagePichaHolder.setText(user_image);
                        // Pre-fills the amount field with the whole total, so submitting without
                        // editing requests all of it.
                        userAmount_entered.setText(total_amount_online);




                    }
                });


        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and field stay disabled while the request is checked; each rejecting
                // branch in checkingToSubmit enables them again.
                spinner_while_sending.setVisibility(View.VISIBLE);
                submit_button.setEnabled(false);
                userAmount_entered.setEnabled(false);
                checkingToSubmit();


            }
        });
        return view;
    }

    /**
     * Builds and shows the receipt dialog. It takes the current total from the total_amount view
     * and derives the cash-out figure after the listed 8% of deductions. That figure also goes
     * into afterDEDUCT for the request.
     */
    private void displayingtheDialog() {
        final Dialog receipt = new Dialog(getContext());
        receipt.setContentView(R.layout.receipt);
        receipt.setTitle("Confirm");

        TextView  total_R = receipt.findViewById(R.id.totalAmountOnReceipt);
        TextView  dated_R = receipt.findViewById(R.id.dateOnReceipt);
        TextView  username_R = receipt.findViewById(R.id.usernameOnReceipt);
        TextView  transactionCost_R = receipt.findViewById(R.id.vatOnReceipt);
        TextView  INFLATION_R = receipt.findViewById(R.id.inflationAdOnReceipt);
        TextView  cashOUT_R = receipt.findViewById(R.id.cashOutOnReceipt);
        TextView  taxRELIEF_R = receipt.findViewById(R.id.taxReliefOnReceipt);
        TextView  otherEXP_R = receipt.findViewById(R.id.OtherExpencessOnReceipt);

        Button dismis_R = receipt.findViewById(R.id.cancelBTNoNReceipt);

        total_R.setText("Current Amount:  "+total_amount.getText().toString()+" /-");

        // Uses the Firebase Auth display name, not the name stored in the Firestore document.
        username_R.setText("Hello: "+ FirebaseAuth.getInstance().getCurrentUser().getDisplayName().toString());

        transactionCost_R.setText("Transaction Cost       5%");
        INFLATION_R.setText("Inflation Adjustment 1%");
        taxRELIEF_R.setText("T.A.X Relief                1%");
        otherEXP_R.setText("Other Expencess      1%");


        String current_total = total_amount.getText().toString();

        // Requires the total view to hold numeric text; it is filled from the document's
        // "total_amount" string.
        float total = Float.parseFloat(current_total);

        // 8% in total is deducted (5% + 1% + 1% + 1%)
        float deductions = (float) (total * 0.08);

        // Example: a total of 200 gives deductions of 16 and a cash out of 184, shown as "184.0"
        // because String.valueOf formats the float.
        float cash_out = total-deductions;
        String cash_out_text = String.valueOf(cash_out);

        cashOUT_R.setText("Cash Out: KSH " +cash_out_text+" /-");

        // The same figure is kept in afterDEDUCT; checkingToSubmit sends it as the request's
        // expencessss, which WithdrawalAdapter shows after "Requesting".
        afterDEDUCT.setText("Cash Out: "+cash_out_text);

        // The date comes from the device clock, with the month spelled out in the device locale.
        String joinDate = new SimpleDateFormat("dd-MMMM-yyyy (HH:mm:ss)", Locale.getDefault()).format(new Date());

        dated_R.setText(joinDate);

        dismis_R.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receipt.dismiss();
            }
        });

        receipt.show();

    }

    /**
     * Collects the request fields, mostly from the text views filled by the Firestore load. It
     * accepts the entered amount only when it is non-empty and no larger than the loaded total. On
     * success it writes the request and then updates the user's document.
     */
    private void checkingToSubmit(){


        String account_type = acc_holder.getText().toString();
        String user_amount = userAmount_entered.getText().toString();
        String email = mAuth.getCurrentUser().getEmail().toString();
        String username = mAuth.getCurrentUser().getDisplayName().toString();
        String total_check = shikilia_amount.getText().toString();
        String ad_total = watched_ads.getText().toString();
        String ref_cash = total_ref_cash.getText().toString();
        String pichaMsee = imagePichaHolder.getText().toString();
        String UID_user = mAuth.getCurrentUser().getUid().toString();
        String OtherEXP = afterDEDUCT.getText().toString();


        // Stored as messageTime in milliseconds since the epoch; WithdrawalAdapter formats it as a
        // date.
        long time = System.currentTimeMillis();



        if (!TextUtils.isEmpty(user_amount.toString().trim())){


            // Both values go through Float.parseFloat, so the holder and the input must hold
            // numeric text.
            float tt_amount_d =  Float.parseFloat(total_check);
            float entered =  Float.parseFloat(user_amount);




            // Equal amounts pass: with a total of 200, entering 200 is accepted and entering 250
            // is rejected.
            if (entered <= tt_amount_d){

                // Argument order follows the constructor: the entered amount, account type plus a
                // UID line, the loaded total, the watched-ads text, the image value, then the
                // after-deduction text and the timestamp.
                Withdrawal_request request = new Withdrawal_request(
                        username,
                        email,
                        user_amount,
                        account_type+":"+"\n UID: "+UID_user,
                        total_check,
                        ad_total,
                        ref_cash,
                        pichaMsee,
                        OtherEXP,
                        time
                );



                // push() creates a new unique child key, so each submission is stored as a
                // separate record.
                String upload_id = mRequest.push().getKey();

                // The write is not awaited; the Firestore update starts straight away without
                // regard to its outcome.
                mRequest.child(upload_id).setValue(request);
                updatingFirestore();

            }
         else if (entered > tt_amount_d){

                Toast.makeText(getContext(),"Amount unreasonably high...",Toast.LENGTH_LONG).show();
                submit_button.setEnabled(true);
                userAmount_entered.setEnabled(true);
                spinner_while_sending.setVisibility(View.GONE);

            }


        }else{
            spinner_while_sending.setVisibility(View.GONE);
            Toast.makeText(getContext(),"Please enter a reasonable amount",Toast.LENGTH_LONG).show();
            submit_button.setEnabled(true);
            userAmount_entered.setEnabled(true);

        }




    }
    /**
     * Rewrites five of the user's document fields after a request. It adds the amount plus 0.1 to
     * past withdrawals and resets the earned figures from what remains of the total. Example:
     * withdrawn 50, total 300, amount 200 gives withdrawal "250.1", and earned_ads_cash and
     * total_amount "101.0".
     */
    private void updatingFirestore(){

        String withdrawn_before = all_withdrawals.getText().toString();
        String amount_entered = userAmount_entered.getText().toString();

        float withdrawn = Float.parseFloat(withdrawn_before);

        float amount = Float.parseFloat(amount_entered);
        float extra = 0.1f;
        // what this cash out leaves of the total stays with the user
        float left = Float.parseFloat(shikilia_amount.getText().toString()) - amount;



        float withdrawn_now = withdrawn+amount+extra;

        String user_id = mAuth.getCurrentUser().getUid();




        // Watched ads are set back to "1" and referral cash to "0"; update() leaves the document's
        // other fields unchanged.
        String  W_Ads = "1";
        String withdrawal = String.valueOf(withdrawn_now);
        String earned_referral_cash = "0";
        // The new total is the remainder plus 1.0, so withdrawing the whole total leaves "1.0".
        String  earned_ads_cash = String.valueOf(1.0f + left);
        String  total_amount = earned_ads_cash;




        Map<String, Object> userMap = new HashMap<>();

        userMap.put("watched_ads", W_Ads);
        userMap.put("earned_referral_cash", earned_referral_cash);
        userMap.put("withdrawal", withdrawal);
        userMap.put("earned_ads_cash", earned_ads_cash);
        userMap.put("total_amount", total_amount);

        mFirestore.collection("Users").document(user_id).update(userMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        spinner_while_sending.setVisibility(View.GONE);
                        Toast.makeText(getContext(),"Request Successful, You shall receive your Cash within 48hours.",Toast.LENGTH_LONG).show();

                       // Opens the Authentication activity and finishes the host activity, so Back
                       // does not return to this wallet screen.
                       redirectToAuth();

                        displayingDIALOG();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        spinner_while_sending.setVisibility(View.GONE);
                        Toast.makeText(getContext(),"Error Occurred. Try later",Toast.LENGTH_LONG).show();
                    }
                });



    }

    /**
     * Builds and returns a confirmation dialog with Ok and Cancel buttons whose handlers do
     * nothing, so either button simply lets the dialog close.
     */
    private AlertDialog displayingDIALOG(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Request Successful, You shall receive your Cash within 48 hours.")

                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog

                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();

    }

    /**
     * Finishing the host activity removes it from the back stack once Authentication has started.
     */
    private void redirectToAuth(){
        final Intent intent = new Intent(getContext(), Authentication.class);
        startActivity(intent);
        getActivity().finish();


    }


}
