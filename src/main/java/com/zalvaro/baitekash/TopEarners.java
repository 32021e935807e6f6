/*
 * Shows a list of users ranked by their "withdrawal" field, with the signed-in user's own picture
 * and account type in the header. onCreate wires the list, its adapter and the header views, then
 * reads the current user's Users document once to fill the header. onStart empties the shared list
 * and attaches a live query. Each added document from that query is mapped to Everyone, appended
 * to the list and redrawn through the adapter. Both Firestore reads depend on a signed-in user.
 */
package com.zalvaro.baitekash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TopEarners extends AppCompatActivity {

    private RecyclerView earnersRecyclerView;
    private TopEarnersRecyclerAdapter usersRecyclerAdapter;

    private FirebaseFirestore mfireStore;

    private List<Everyone> userList;

    private TextView username,accountDETAILS,myACCOUNT;
    private TextView  withAMOUNT;
    private CircleImageView myImage;
    private LinearLayout titleCustom;

    //our user
    private FirebaseAuth mAuth;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_earners);
        earnersRecyclerView = findViewById(R.id.topEarners_recycler_view);
        titleCustom = findViewById(R.id.background_na_title_onEarnings);
        myImage = findViewById(R.id.myImageHere);
        accountDETAILS = findViewById(R.id.accountTYPE_TOP_onEarnings);


        mfireStore = FirebaseFirestore.getInstance();

        mAuth = FirebaseAuth.getInstance();

        // Requires a signed-in user: getCurrentUser() returns null otherwise, and this line throws
        // before any view is filled.
        mUserId = mAuth.getCurrentUser().getUid();




        // This same list object is handed to the adapter without copying, so whatever the snapshot
        // listener appends is what the adapter reads.
        userList =new ArrayList<>();
        usersRecyclerAdapter = new TopEarnersRecyclerAdapter(TopEarners.this,userList);
        earnersRecyclerView.setHasFixedSize(true);
        earnersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        earnersRecyclerView.setAdapter(usersRecyclerAdapter);

        //pull image & ACCOUNT TYPE kwa Firestore using uid

        mfireStore.collection("Users").document(mUserId).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        String account_user = documentSnapshot.getString("account_type");
                        String user_image = documentSnapshot.getString("image");

                        //this code down below also resizes pic, uses Picasso lib

                        Picasso.get().load(user_image).resize(500,500).centerCrop().onlyScaleDown().into(myImage);

                        // Requires the document to hold an account_type string. The value is shown
                        // as it is and also picks the header background below.
                        accountDETAILS.setText(account_user.toString());

                        // Each of the four known account types gets its own title bar drawable,
                        // and any other value, e.g. "gold", falls back to acc_type_background.
                        if(account_user.equals("bigfish")){
                            titleCustom.setBackgroundResource(R.drawable.titlebar_bigfish);
                        }else if(account_user.equals("intern")){
                            titleCustom.setBackgroundResource(R.drawable.titlebar_intern);
                        }else if(account_user.equals("mzito")){
                            titleCustom.setBackgroundResource(R.drawable.titlebar_mzito);
                        }else if(account_user.equals("starter")) {
                            titleCustom.setBackgroundResource(R.drawable.titlebar_starter);
                        } else {
                            titleCustom.setBackgroundResource(R.drawable.acc_type_background);
                        }
                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The Activity-scoped listener is removed when the activity stops. The new one reports
        // every matching document as ADDED in its first snapshot, so without this clear each
        // return to the screen would duplicate the whole list.
        userList.clear();
        int limit = 10;
        // Bal becomes "10", so the filter below is given a string, not a number.
        String Bal = String.valueOf(limit);
        //compares withdrawal against the string form of the limit
        mfireStore.collection("Users").
                orderBy("withdrawal", Query.Direction.DESCENDING)
                .whereGreaterThan("withdrawal",Bal)
                .addSnapshotListener(this, new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {

                // A null snapshot arrives together with an error in e. The event is ignored, and
                // the list keeps what it already had.
                if (documentSnapshots == null) {
                    return;
                }

                for (DocumentChange doc : documentSnapshots.getDocumentChanges()){

                    // Only additions are applied, so modified or removed documents leave the
                    // existing entries unchanged. Entries are appended in the order the changes
                    // arrive.
                    if(doc.getType() == DocumentChange.Type.ADDED){

                        Everyone byWithdrawal = doc.getDocument().toObject(Everyone.class);

                        userList.add(byWithdrawal);

                        // Redraws the whole list after each added document, not once per snapshot.
                        usersRecyclerAdapter.notifyDataSetChanged();

                    }
                }
            }
        });
    }
}
