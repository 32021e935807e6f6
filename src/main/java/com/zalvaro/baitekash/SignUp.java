/*
 * Registers a new account through a chain of asynchronous steps. It creates the Firebase
 * Authentication user, uploads the picked profile image to Storage as images/<uid>.jpg, and writes
 * a Users document in Firestore with the profile and starting account values. It then sets the
 * auth display name and photo and opens MainActivity. Each step starts only from the success
 * callback of the one before it, and a failure hides the loading GIF and text and shows a toast.
 * The picked image URI, the download URI and the form text are shared between the steps as fields
 * and widget contents.
 */
package com.zalvaro.baitekash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class SignUp extends AppCompatActivity {

    TextView switchingto_login, loading_texthead;
    ImageView optionImg,signingUpGoogle;
    EditText EMAILyako,jinaUSERNAME,phoneYAKO,passYako,emailYAKE;
    Button signingUp;
    CircleImageView profilepicha;
    GifImageView loadingProcessGif;

    //for image picked
    private Uri imageUri,imageDownloadUri;
    /**
     * Request code that ties the chooser result back to onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    //firebase
    private FirebaseAuth mAuth;
    private StorageReference mStorage;
    private FirebaseFirestore mFirestore;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a code other than RESULT_OK, so the earlier pick, or null, is
        // kept.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null){
            imageUri = data.getData();
            // Only the preview is resized, to 500x500 and center-cropped, and onlyScaleDown leaves
            // smaller images at their own size; the original imageUri is what gets uploaded.
            Picasso.get().load(imageUri).resize(500,500).centerCrop().onlyScaleDown().into(profilepicha);
        }
    }

    //first check if user is logged in before going furter
    @Override
    protected void onStart() {
        super.onStart();
        // Same check as SignIn: a signed-in user is greeted by the display name that
        // wellDoneCompleted sets, then sent to MainActivity.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null){
            //user is already logged in, send to the main activity
            String fBuser =  mAuth.getCurrentUser().getDisplayName();
            Toast.makeText(SignUp.this, "Welcome back "+fBuser, Toast.LENGTH_LONG).show();
            send_To_Main();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        imageUri = null;
        imageDownloadUri = null;


        //initiating variables for xml
        loadingProcessGif = findViewById(R.id.load_during_Registration_gif);
        loading_texthead = findViewById(R.id.load_during_Registration_text);

        optionImg = findViewById(R.id.optionPickProfile);
        profilepicha = findViewById(R.id.profile_image);
        signingUpGoogle = findViewById(R.id.google_sign_up_yenyewe);

        switchingto_login = findViewById(R.id.switchingTosignin);
        EMAILyako = findViewById(R.id.email_ya_signup);
        jinaUSERNAME = findViewById(R.id.username_ya_signup);
        phoneYAKO = findViewById(R.id.phone_number_signup);
        passYako = findViewById(R.id.password_ya_signup);
        emailYAKE = findViewById(R.id.referal_email_address);
        signingUp = findViewById(R.id.sign_in_button_yenyewe);

        //initiating firebase
        mStorage = FirebaseStorage.getInstance().getReference().child("images");
        mAuth = FirebaseAuth.getInstance();
        mFirestore = FirebaseFirestore.getInstance();

        //the button ya ku register
        //push all values to firebase or redirect
        signingUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registeringNewUser();
            }
        });

        //picking image to start onclick
        optionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingImage();
            }
        });
        profilepicha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingImage();
            }
        });

        signingUpGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Google sign-up is handled by a separate activity, and this screen finishes.
                Intent intent = new Intent(SignUp.this, GoogleSignUp.class);
                startActivity(intent);
                finish();
            }
        });

        //switching to log in
        switchingto_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchingToLoginActivity();
            }
        });



    }//the end of onCreate

    //the user register method now
    private void registeringNewUser() {
        //last check before registering a new user


        int baitipasswod = 6;
        // Both conditions must hold before anything else is checked. For example, a picked image
        // with the password '12345' (5 characters after trimming) is refused with the combined
        // toast, and so is any password given without an image.
        if (imageUri != null && passYako.getText().toString().trim().length() >= baitipasswod) {


            loadingProcessGif.setVisibility(View.VISIBLE);
            loading_texthead.setVisibility(View.VISIBLE);
            String emailYANGU = EMAILyako.getText().toString().trim();
            // Username and phone are not trimmed here, unlike email and password; the phone is
            // trimmed later when the record is built, but the username never is.
            final String jinaUNATUMIA = jinaUSERNAME.getText().toString();
            String simuYAKO = phoneYAKO.getText().toString();
            String passWORDYAKO = passYako.getText().toString().trim();
            String emailYA_REF = emailYAKE.getText().toString().trim();


            //fallback referrer when none or the user's own email is given
            String Mzito = "trustee@mail.example";
            // The replacement is written into the referral field rather than the local string,
            // because complettingRegistration reads the referrer back from that field.
            if (emailYA_REF.equals(emailYANGU)) {
                Toast.makeText(SignUp.this, "Sorry, You cannot Reffer yourself, this will be replaced by trusties email", Toast.LENGTH_LONG).show();
                emailYAKE.setText(Mzito);
            }
            // An empty or spaces-only referral also gets the fallback, so the stored referrer is
            // not left blank.
            if (emailYA_REF.equals("")){
                emailYAKE.setText(Mzito);
            }

            //check if fields are empty
            if (!TextUtils.isEmpty(emailYANGU) && !TextUtils.isEmpty(jinaUNATUMIA) && !TextUtils.isEmpty(simuYAKO) && !TextUtils.isEmpty(passWORDYAKO)) {

                mAuth.createUserWithEmailAndPassword(emailYANGU, passWORDYAKO).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // A successful create also signs the new user in, which
                        // complettingRegistration relies on when it reads the user ID.
                        if (task.isSuccessful()) {
                            Toast.makeText(SignUp.this, "Finalizing...", Toast.LENGTH_LONG).show();
                            complettingRegistration();

                        } else {
                            loadingProcessGif.setVisibility(View.GONE);
                            loading_texthead.setVisibility(View.GONE);
                            Toast.makeText(SignUp.this, "Error Occurred. Try later", Toast.LENGTH_SHORT).show();

                            // If a user is already signed in and that user's email equals the
                            // typed one, the screen switches to SignIn instead of staying on the
                            // form.
                            if (mAuth.getCurrentUser() != null) {
                                String fbUserCheck = mAuth.getCurrentUser().getEmail().toString().trim();

                                if (EMAILyako.getText().toString().trim().equals(fbUserCheck)) {
                                    Toast.makeText(SignUp.this, "User already Exist, Please Sign In", Toast.LENGTH_SHORT).show();
                                    switchingToLoginActivity();
                                }
                            }
                        }
                    }
                });
            } else {
                loadingProcessGif.setVisibility(View.GONE);
                loading_texthead.setVisibility(View.GONE);
                Toast.makeText(SignUp.this, "All fields must be Entered", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this, "Image Cannot be Blank, And \n Password Must be at least 6 or more characters", Toast.LENGTH_LONG).show();
        }
    }

    //complete the registration
    private void complettingRegistration() {

        // Needs the signed-in user from the create step. The ID names both the image file and the
        // Users document; for example, uid abc gives images/abc.jpg and Users/abc.
        String user_id = mAuth.getCurrentUser().getUid();
        StorageReference user_profile = mStorage.child(user_id + ".jpg");
        user_profile.putFile(imageUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull final Task<UploadTask.TaskSnapshot> uploadTask) {
                if (uploadTask.isSuccessful()){

                    final String username = jinaUSERNAME.getText().toString();
                    final String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
                    final String phone = phoneYAKO.getText().toString().trim();
                    final String referrer = emailYAKE.getText().toString();
                    // Starting account values are stored as strings rather than numbers, for
                    // example a balance of '1.0' and zero watched ads as '0'.
                    final String ballance = "1.0";
                    final String watched_ads = "0";
                    final String total_amount = "1.0";
                    final String withdrawal = "0.0";
                    final String earned_ads_cash = "1.0";
                    final String earned_referral_cash = "0";
                    final String versionControl = "1.3";


                    //making join date for user
                    long time = System.currentTimeMillis();
                    String joinDate = new SimpleDateFormat("dd-MMMM-yyyy (HH:mm:ss)", Locale.getDefault()).format(new Date());
                    final String account_type = "free";


                    // The download URL comes from the finished upload's snapshot. It is stored in
                    // the record and kept in the field for the profile update in
                    // wellDoneCompleted.
                    imageDownloadUri = uploadTask.getResult().getDownloadUrl();
                    String download_uri = imageDownloadUri.toString();

                    Map<String, Object> userMap = new HashMap<>();
                    userMap.put("username",username);
                    userMap.put("email",email);
                    userMap.put("phone_no",phone);
                    userMap.put("watched_ads",watched_ads);
                    userMap.put("earned_ads_cash",earned_ads_cash);
                    userMap.put("earned_referral_cash",earned_referral_cash);
                    userMap.put("ballance",ballance);
                    userMap.put("withdrawal",withdrawal);
                    userMap.put("total_amount",total_amount);
                    userMap.put("account_type",account_type);
                    userMap.put("referrer",referrer);
                    userMap.put("date_reg",time);
                    userMap.put("joined",FieldValue.serverTimestamp());
                    userMap.put("joinDate",joinDate);
                    userMap.put("User_ID",user_id.toString());
                    userMap.put("image",download_uri);
                    userMap.put("versionControl",versionControl);

                    //pushing to firestore via hashmaps
                    mFirestore.collection("Users").document(user_id).set(userMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            wellDoneCompleted();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // no account is left without its Users record: signing up again starts anew
                            FirebaseAuth.getInstance().getCurrentUser().delete();
                            registrationFailed();
                        }
                    });

                }else {
                    // Hides both loading views and reports the upload error with a toast.
                    loading_texthead.setVisibility(View.GONE);
                    loadingProcessGif.setVisibility(View.GONE);
                    Toast.makeText(SignUp.this, "Error Occurred on Image Upload???", Toast.LENGTH_LONG).show();

                }
            }
        });
    }//end of the registration

    //well done here
    private void wellDoneCompleted() {
        Toast.makeText(this, "Almost Done...", Toast.LENGTH_LONG).show();
        // The user who was signed in by the create step. The display name set here is what the
        // 'Welcome back' toasts in onStart show later.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(jinaUSERNAME.getText().toString())
                .setPhotoUri(imageDownloadUri)
                .build();
        user.updateProfile(profileUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // MainActivity opens only after the profile update succeeds; otherwise
                // registrationFailed hides the loaders, while the Firestore record already exists.
                if (task.isSuccessful()){
                    Toast.makeText(SignUp.this, "Welcome Aboard, your All set.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(SignUp.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                }
                else {
                    registrationFailed();
                }
            }
        });

    }

    /**
     * Shared by the Firestore-write and profile-update failure paths to reset the loading views.
     */
    private void registrationFailed() {
        loading_texthead.setVisibility(View.GONE);
        loadingProcessGif.setVisibility(View.GONE);
        Toast.makeText(SignUp.this, "Error Occurred. Try later", Toast.LENGTH_LONG).show();
    }

    /**
     * Uses ACTION_GET_CONTENT limited to image types and wrapped in a chooser; the result arrives
     * in onActivityResult under PICK_IMAGE.
     */
    private void pickingImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select a Picture"), PICK_IMAGE);
    }


    /**
     * Used by the login link and by the existing-user case; finish() keeps SignUp off the back
     * stack.
     */
    private void switchingToLoginActivity() {
        Intent intent = new Intent(SignUp.this, SignIn.class);
        startActivity(intent);
        finish();
    }
    private void send_To_Main() {
        Intent intent = new Intent(SignUp.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
