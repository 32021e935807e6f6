/*
 * Shows a profile picture full screen under a name passed in the starting Intent. The name comes
 * only from the "usernameJINA" extra, while the picture is always looked up from the signed-in
 * user's Users document, so the two come from different sources. The image is fetched once,
 * asynchronously, and drawn when the read succeeds.
 */
package com.zalvaro.baitekash;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

public class UserFullImage extends AppCompatActivity {

    private ImageView myImage;
    private String ImageUSER;
    private Uri userImageUri;
    private TextView myName;
    private String usernameJINAFR;

    private FirebaseFirestore mFireStore;
    private FirebaseAuth mAuth;
    private String mUserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_full_image);

        mAuth = FirebaseAuth.getInstance();
        mFireStore = FirebaseFirestore.getInstance();
        // Requires a signed-in user: with none, getCurrentUser() returns null and this line
        // throws.
        mUserId = mAuth.getCurrentUser().getUid();

        myImage = findViewById(R.id.profile_yenyewe_full);
        myName = findViewById(R.id.username_kwa_profile_pic);

        // Null when the extra is absent, which leaves the name view empty.
        usernameJINAFR = getIntent().getStringExtra("usernameJINA");

        myName.setText(usernameJINAFR);

        mFireStore.collection("Users").document(mUserId).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        String user_image = documentSnapshot.getString("image");

                        RequestOptions placeholderRequest = new RequestOptions();
                        placeholderRequest.placeholder(R.mipmap.avatar_yako);

                        //Resize, CenterCrop uses Picasso LIb

                        Picasso.get().load(user_image).resize(800,800).centerCrop().onlyScaleDown().into(myImage);


                    }
                });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
