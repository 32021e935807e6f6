/*
 * Edits the numeric "versionControl" string in the current user's Users document in steps of 0.1.
 * On creation the stored value is read, shown and parsed into nowVersion. The upgrade and
 * downgrade buttons change nowVersion only in memory, and the confirm button writes it back as a
 * string. A spinner filled from a string-array resource echoes the chosen entry into a label and a
 * toast, and no write is made for that choice here.
 */
package com.zalvaro.baitekash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class PowerUser extends AppCompatActivity  implements AdapterView.OnItemSelectedListener{
    private Button upGrade;
    private Button DownGrade;
    private Button ConfirmUPdown;
    private Button CONFIRM_ACC;
    private TextView currentV;
    private TextView allVholder;

    private TextView toVersion;
    private Spinner spinner;
    private FirebaseAuth mAuth;
    private FirebaseFirestore mFirestore;
    GifImageView loadingProcessGif;
    /**
     * nowVersion is shared by the load callback, both step buttons and the confirm button. It
     * holds 1.1 until the document read succeeds, so a step or confirm made before then works from
     * 1.1.
     */
    float nowVersion=1.1f;
    private String mUserId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_user);
        mAuth=FirebaseAuth.getInstance();
        mFirestore= FirebaseFirestore.getInstance();
        mUserId=mAuth.getCurrentUser().getUid();
        currentV=findViewById(R.id.currentVerson);
        toVersion=findViewById(R.id.toNewVerson);
        allVholder=findViewById(R.id.AllAccountUPDATE);
        upGrade=findViewById(R.id.upgradeButton);
        DownGrade=findViewById(R.id.downgradeButton);
        ConfirmUPdown=findViewById(R.id.confirmUPGRADEorDOWNGRADE);
        CONFIRM_ACC=findViewById(R.id.confirmALLaCCOUNTS);
        loadingProcessGif=findViewById(R.id.loadingOnPOWERUSER);


        //setting up current version
        mFirestore.collection("Users").document(mUserId)
                .get()
                .addOnSuccessListener (new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        String versionCheck = documentSnapshot.getString("versionControl");
                        currentV.setText("Current Version is: " +versionCheck);

                        // A stored "1.3" becomes 1.3f. Float.parseFloat throws on a missing (null)
                        // or non-numeric value.
                        nowVersion = Float.parseFloat(versionCheck);


                    }
                });





        //update firebase with new premium version
        ConfirmUPdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingProcessGif.setVisibility(View.VISIBLE);
                String user_id=mAuth.getCurrentUser().getUid();
                // String.valueOf gives the same plain form the load parses back, for example 1.2f
                // becomes "1.2".
                String versionControl=String.valueOf(nowVersion);

                Map<String,Object> userMap= new HashMap<>();
                userMap.put("versionControl",versionControl);
                // update() changes only this field and needs the document to exist. The loading
                // gif is hidden only on success, so on failure it stays visible.
                mFirestore.collection("Users").document(user_id).update(userMap)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                loadingProcessGif.setVisibility(View.GONE);
                            }
                        });
            }
        });//writing to firebase







        //updating up with UPGRADE BUTTON
        upGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float toADD=0.1f;
                float totalADD=nowVersion+toADD;
                // Float addition of 0.1 can leave a tiny error, so the sum is scaled by 10,
                // rounded and divided back. For example, 1.1 + 0.1 gives 12 after rounding, which
                // becomes 1.2.
                nowVersion=Math.round(totalADD*10)/10f;
                toVersion.setText(String.valueOf(nowVersion));

            }
        });






        //down grade on click
        DownGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float toMINUS=0.1f;
                float totalMINUS=nowVersion-toMINUS;
                // Same rounding as the upgrade step, with no lower bound: repeated presses go 0.1,
                // then 0.0, then -0.1.
                nowVersion=Math.round(totalMINUS*10)/10f;
                toVersion.setText(String.valueOf(nowVersion));
            }
        });


        //selecting Account type
        spinner=findViewById(R.id.spinner_PU);
        // Spinner entries come from the adminNumbers string-array resource, shown with the
        // platform's stock item layouts.
        ArrayAdapter <CharSequence> adapter=ArrayAdapter.createFromResource(this,R.array.adminNumbers,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);




















    }//ending on create void



    //setting up  spinner
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The selection is only displayed, as a toast and in the label. Nothing is stored.
        String text=parent.getItemAtPosition(position).toString();
        Toast.makeText(parent.getContext(),text, Toast.LENGTH_SHORT).show();
       allVholder.setText("CHANGE ALL ACCOUNTS TO: "+text);

    }

    /**
     * Leaves the label showing the last selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}//ending public class
