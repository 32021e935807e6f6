/*
 * Shows a live list of the users whose "referrer" field equals the signed-in user's email, with a
 * count of them, under a title bar labelled and coloured by the user's own account type. A
 * Firestore query feeds a FirebaseUI FirestoreRecyclerAdapter, which maps each document to
 * Everyone and binds it into a UsersViewHolder row. Each row also gets a background chosen from
 * its account type, and each bind refreshes the count text. Separately, one read of the user's own
 * Users document sets the title. The adapter is built in onCreate and only receives updates
 * between onStart and onStop.
 */
package com.zalvaro.baitekash;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyReferrals extends AppCompatActivity {
    private LinearLayout backgrondBytitle;
    private FirebaseFirestore mfireStore;
    private FirebaseAuth mAuth;
    private RecyclerView mAll_MY_Users;
    private List<Everyone> userList;
    int summing=0;
    private TextView account_top;
    private TextView counting_users;
    private String mUserId;
    private FirestoreRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_referrals);
        counting_users=findViewById(R.id.the__referal_count);
        backgrondBytitle=findViewById(R.id.background_na_title);
        account_top=findViewById(R.id.accountTYPE_TOP);
        mfireStore=FirebaseFirestore.getInstance();
        mAuth=FirebaseAuth.getInstance();
        // Assumes a user is signed in. This uid keys the single read of the user's own document
        // for the title bar.
        mUserId = mAuth.getCurrentUser().getUid();

        userList=new ArrayList<>();
        mAll_MY_Users=findViewById(R.id.users_recycler_view);
        // Referrals are matched by exact equality of the referrer field with the signed-in user's
        // email, not by uid, so a user with a different stored email string is not listed.
        Query query=mfireStore
                .collection("Users")
                .whereEqualTo("referrer", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // No lifecycle owner is set on the options, so listening is started and stopped by hand in
        // onStart and onStop.
        FirestoreRecyclerOptions<Everyone> options = new FirestoreRecyclerOptions.Builder<Everyone>()
                .setQuery(query,Everyone.class)
                .build();

        adapter= new FirestoreRecyclerAdapter<Everyone, UsersViewHolder>(options) {


            @NonNull
            @Override
            public UsersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item,parent,false);
                return new UsersViewHolder(view);

            }


            @Override
            protected void onBindViewHolder(@NonNull UsersViewHolder holder, int position, @NonNull Everyone model) {
                holder.username.setText(model.getUsername());
                // The " Account" suffix is appended here, so a stored type of "starter" shows as
                // "starter Account". The comparisons below are written against these suffixed
                // strings.
                holder.account_type_user.setText(model.getAccount_type()+" Account");
                holder.user_phone_no.setText(model.getPhone_no());
                Glide.with(holder.userImage).load(model.getImage()).into(holder.userImage);




                // The label text just set is read back, so a null account type becomes "null
                // Account" through string concatenation and falls to the default background, as
                // does any unknown type.
                String userBACKGROUNG=holder.account_type_user.getText().toString();
                //checking account background....
                if(userBACKGROUNG.equals("intern Account")){
                    holder.account_type_user.setBackgroundResource(R.drawable.titlebar_intern);
                }else if(userBACKGROUNG.equals("starter Account")){
                    holder.account_type_user.setBackgroundResource(R.drawable.titlebar_starter);
                }
                else if(userBACKGROUNG.equals("mzito Account")){
                    holder.account_type_user.setBackgroundResource(R.drawable.titlebar_mzito);
                }
                else if(userBACKGROUNG.equals("bigfish Account")){
                    holder.account_type_user.setBackgroundResource(R.drawable.titlebar_bigfish);
                }
                else{
                    holder.account_type_user.setBackgroundResource(R.drawable.acc_type_background);
                }
                ///counting the number of  referrals


                counting_users.setText(String.valueOf(adapter.getItemCount()));

            }
        };
        // Tells the RecyclerView that item changes never resize the list view itself, so it can
        // skip a full relayout.
        mAll_MY_Users.setHasFixedSize(true);
        mAll_MY_Users.setLayoutManager(new LinearLayoutManager(this));
        mAll_MY_Users.setAdapter(adapter);



//setting background to title
        mfireStore.collection("Users").document(mUserId)
                .get()
                .addOnSuccessListener (new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // The title compares the bare stored type, such as "bigfish", without the
                        // " Account" suffix used in the rows. Any other value, for example
                        // "DELETED", gets the default background. Only success is handled, so a
                        // failed read leaves the title as laid out.
                        String account_user=documentSnapshot.getString("account_type");
                        account_top.setText(account_user.toString());
                        if(account_user.equals("bigfish")){

                            backgrondBytitle.setBackgroundResource(R.drawable.titlebar_bigfish);
                        }else if(account_user.equals("intern")){

                            backgrondBytitle.setBackgroundResource(R.drawable.titlebar_intern);
                        }
                        else if(account_user.equals("mzito")){

                            backgrondBytitle.setBackgroundResource(R.drawable.titlebar_mzito);
                        }
                        else if(account_user.equals("starter")){

                            backgrondBytitle.setBackgroundResource(R.drawable.titlebar_starter);
                        }
                        else {
                            backgrondBytitle.setBackgroundResource(R.drawable.acc_type_background);

                        }

                    }
                });





    }



    /**
     * Looks up the four row views once per row, so rebinding a recycled row does not search the
     * layout again.
     */
    private class UsersViewHolder extends RecyclerView.ViewHolder{

        private TextView username;
        private TextView user_phone_no;
        private TextView account_type_user;
        private CircleImageView userImage;

        public UsersViewHolder(@NonNull View itemView) {
            super(itemView);
            username=itemView.findViewById(R.id.user_list_name);
            userImage=itemView.findViewById(R.id.user_list_image);
            account_type_user =itemView.findViewById(R.id.Account_type_users);
            user_phone_no=itemView.findViewById(R.id.user_list_phone);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Attaches the realtime snapshot listener. Rows and the count appear once the first
        // snapshot arrives.
        adapter.startListening();

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the listener while the activity is hidden. The next onStart re-attaches it and
        // rebinds from a fresh snapshot.
        adapter.stopListening();
    }



}
