/*
 * Admin dashboard that lists every user from the Firestore "Users" collection, along with upgrade
 * and withdrawal requests read from the Realtime Database paths "Upgrade_requests" and
 * "Withdrawal_requests". The two request lists are rebuilt from scratch on each change, with a
 * fresh adapter set on their RecyclerView every time. The user list instead grows in place from
 * Firestore's ADDED changes and shares one list object with its adapter. onStart empties that user
 * list and attaches the Firestore listener. Binding the listener to the activity detaches it when
 * the activity stops, so each start begins again from a full snapshot.
 */
package com.zalvaro.baitekash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class ControlPanel extends AppCompatActivity {


    private TextView SwitchWithdraw, switchUpgrade, swithWote;
    private LinearLayout everyoneKILAMTU;
    //swithWothte ni switch o wote

    //users database
    private FirebaseFirestore mfireStore;
    private FirestoreRecyclerAdapter adapter;
    /**
     * Shared by reference with eveoneRecyclerAdapter, so items the Firestore listener appends
     * appear after notifyDataSetChanged.
     */
    private List<Everyone> userlist;
    // Instance variables
    private RecyclerView kila_mtu, upgradeRecyclers, withdrawRecycler;
    private EveoneRecyclerAdapter eveoneRecyclerAdapter;


    /**
     * Reused for both request paths; after onCreate it holds only the withdrawal reference.
     */
    private DatabaseReference mDatabaseRef, mDatabaseRefWITH;

    private UpgradeAdapter mAdapterUp;
    private List<Upgrade_request> mUpgrades;

    private WithdrawalAdapter mAdapterWITH;
    private List<Withdrawal_request> mWithdrawals;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_panel);

        withdrawRecycler = findViewById(R.id.withdrawingUSERS);
        kila_mtu = findViewById(R.id.all_users);
        swithWote = findViewById(R.id.everyoneWOTEwasee);
        switchUpgrade = findViewById(R.id.switchToAllUpgradeRequests);

        switchUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ControlPanel stays in the back stack here, unlike the ToEveryUser link below.
                Intent intent = new Intent(ControlPanel.this, AllUpgrade_users.class);
                startActivity(intent);
            }
        });



        swithWote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSWitch = new Intent(ControlPanel.this, ToEveryUser.class);
                startActivity(intentSWitch);
                // Finishing means Back from ToEveryUser does not return to this panel.
                finish();
            }
        });

        //firestore
        mfireStore = FirebaseFirestore.getInstance();

        //array list and adapter
        userlist =new ArrayList<>();
        eveoneRecyclerAdapter=new EveoneRecyclerAdapter(ControlPanel.this,userlist);

        // A fixed size lets the RecyclerView skip relayout when only its contents change.
        kila_mtu.setHasFixedSize(true);
        kila_mtu.setLayoutManager(new LinearLayoutManager(this));
        kila_mtu.setAdapter(eveoneRecyclerAdapter);


        //list of upgrade requests
        upgradeRecyclers = findViewById(R.id.upgrade_recyclerView);
        upgradeRecyclers.setHasFixedSize(true);
        upgradeRecyclers.setLayoutManager(new LinearLayoutManager(this));

        mUpgrades = new ArrayList<>();
        mDatabaseRef = FirebaseDatabase.getInstance().getReference("Upgrade_requests");
        // The listener fires once with the current data and again on every change anywhere under
        // this path.
        mDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // each snapshot holds the whole list, so rebuild it
                mUpgrades.clear();
                for (DataSnapshot postSnapShot : dataSnapshot.getChildren()) {

                    // Each child's fields are mapped onto Upgrade_request by name, so that class
                    // must be mappable by the Firebase client, with a public no-argument
                    // constructor and matching properties.
                    Upgrade_request upgrade_request = postSnapShot.getValue(Upgrade_request.class);

                    mUpgrades.add(upgrade_request);
                }
                // A new adapter replaces the old one on every change instead of being notified,
                // which also resets the list's scroll state.
                mAdapterUp = new UpgradeAdapter(ControlPanel.this, mUpgrades);

                upgradeRecyclers.setAdapter(mAdapterUp);

                // Scrolls toward the end of the list, where the last child in key order sits.
                upgradeRecyclers.smoothScrollToPosition(upgradeRecyclers.getAdapter().getItemCount());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The database's own error message is shown as is.
                Toast.makeText(ControlPanel.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        withdrawRecycler.setHasFixedSize(true);
        withdrawRecycler.setLayoutManager(new LinearLayoutManager(this));

        mWithdrawals = new ArrayList<>();
        // The upgrade listener stays attached to the earlier reference object even though the
        // field now points here.
        mDatabaseRef = FirebaseDatabase.getInstance().getReference("Withdrawal_requests");
        mDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // each snapshot holds the whole list, so rebuild it
                mWithdrawals.clear();
                for (DataSnapshot postSnapShot : dataSnapshot.getChildren()) {

                    Withdrawal_request withdrawal_request = postSnapShot.getValue(Withdrawal_request.class);

                    mWithdrawals.add(withdrawal_request);
                }
                mAdapterWITH = new WithdrawalAdapter(ControlPanel.this, mWithdrawals);

                withdrawRecycler.setAdapter(mAdapterWITH);

                // Same scroll toward the end as the upgrade list.
                withdrawRecycler.smoothScrollToPosition(withdrawRecycler.getAdapter().getItemCount());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Unlike the upgrade list, a fixed message is shown instead of the database error.
                Toast.makeText(ControlPanel.this, "Error Occured During runtime", Toast.LENGTH_LONG).show();
            }
        });

    }//end

    @Override
    protected void onStart() {
        super.onStart();
        // The listener's first snapshot reports every existing document as ADDED. Clearing first
        // keeps a return to this screen from listing each user twice.
        userlist.clear();
        mfireStore.collection("Users")
                .addSnapshotListener(this, new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
                        // null when the listen fails
                        if (documentSnapshots == null) {
                            // When no snapshot arrives, e carries the reason.
                            Toast.makeText(ControlPanel.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        for(DocumentChange doc : documentSnapshots.getDocumentChanges()){
                            // Only ADDED changes are handled, so edits and deletions in Firestore
                            // reach the list only when it is rebuilt on the next start.
                            if(doc.getType() == DocumentChange.Type.ADDED){
                                String user_id = doc.getDocument().getId();
                                // toObject maps the document's fields onto Everyone, and the
                                // document ID, which lives outside those fields, is handed over
                                // through withId.
                                Everyone everyoneWote = doc.getDocument().toObject(Everyone.class).withId(user_id);
                                userlist.add(everyoneWote);
                                // Called once per added document, so an initial snapshot of n
                                // users triggers n full refreshes.
                                eveoneRecyclerAdapter.notifyDataSetChanged();
                            }
                        }

                        }
                });
    }
}
