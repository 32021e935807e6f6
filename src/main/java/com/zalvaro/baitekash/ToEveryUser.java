/*
 * Lists every document in the Firestore Users collection in a RecyclerView, newest first by the
 * joined server timestamp, and shows a running count. The list and adapter are built once in
 * onCreate. onStart empties the list and attaches a snapshot listener tied to this activity, so
 * Firestore removes the listener when the activity stops and each restart reloads from scratch.
 */
package com.zalvaro.baitekash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class ToEveryUser extends AppCompatActivity {

    private RecyclerView mUsersListView;
    private List<Everyone> userList;
    private EveoneRecyclerAdapter usersRecyclerAdapter;
    private FirebaseFirestore mFirestore;
    TextView ALLpeople;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_every_user);


        mFirestore = FirebaseFirestore.getInstance();

        mUsersListView = findViewById(R.id.usersWOTEtoRECYCLER);
        userList = new ArrayList<>();
        usersRecyclerAdapter = new EveoneRecyclerAdapter(this, userList);
        mUsersListView.setHasFixedSize(true);
        mUsersListView.setLayoutManager(new LinearLayoutManager(this));
        mUsersListView.setAdapter(usersRecyclerAdapter);

        ALLpeople = findViewById(R.id.allUsersOnSU);




    }

    @Override
    protected void onStart() {
        super.onStart();


        // Cleared because the new listener first reports every matching document as ADDED; without
        // this, each return to the screen would append the users again.
        userList.clear();

        Query firstusersQuery1 = mFirestore.collection("Users").orderBy("joined", Query.Direction.DESCENDING);
        firstusersQuery1.addSnapshotListener(ToEveryUser.this, new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
                if (e != null || documentSnapshots == null) {
                    return;
                }

                // Only ADDED changes are handled, so edits and deletions after the first load
                // leave the list unchanged.
                for (DocumentChange doc : documentSnapshots.getDocumentChanges()) {
                    if (doc.getType() == DocumentChange.Type.ADDED) {
                        String user_id = doc.getDocument().getId();



                        // The document ID, which SignUp sets to the user ID, is attached through
                        // withId.
                        Everyone kilaMUTUUU = doc.getDocument().toObject(Everyone.class).withId(user_id);


                        userList.add(kilaMUTUUU);

                        usersRecyclerAdapter.notifyDataSetChanged();
                        // The count updates after each added user; for example, three documents
                        // leave 'USERS:> 3'.
                        ALLpeople.setText("USERS:> "+usersRecyclerAdapter.getItemCount());

                    }
                }
            }
        });


    }//end of onStart
}
