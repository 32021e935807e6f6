/*
 * Completes account creation after sign-in. On launch it opens the FirebaseUI sign-in screen for
 * email or Google, and a successful result reveals a form for username, phone, referrer email and
 * profile picture. The finish button checks the form and calls complettingRegistration. That
 * method uploads the picked image to Cloud Storage and writes a Users document keyed by the user's
 * UID, then wellDoneCompleted sets the Auth display name and photo before opening MainActivity.
 * Activity results are told apart by request code, and the picked image URI and its download URL
 * are kept in fields shared across these asynchronous steps.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class GoogleSignUp extends AppCompatActivity
{
    /**
     * Request code for the sign-in screen launched in onCreate; onActivityResult matches on it to
     * reveal the form.
     */
    private static int SIGN_IN_REQUEST_CODE=1;
    /**
     * Request code for the image chooser; its result fills imageUri and the round preview.
     */
    private static final int PICK_IMAGE=2;

    GifImageView loadingProcessGif;
    ImageView signingUpGoogle;
    ImageView optionImg;
    CircleImageView profilepichaG;
    EditText EMAILyako;
    EditText passYako;
    EditText jinaUSERNAME;
    EditText phoneYAKO;
    EditText emailYAKERef;

    Button signingUp;
    private FirebaseAuth mAuth;
    private StorageReference mStorage;
    private FirebaseFirestore mFirestore;

    /**
     * imageUri is the picked local image and must be set before complettingRegistration uploads
     * anything; imageDownloadUri is the uploaded file's URL, filled after the upload and reused by
     * wellDoneCompleted as the profile photo.
     */
    private Uri imageUri,imageDownloadUri;

    /**
     * Container for the registration form, made visible only after a successful sign-in result.
     */
    private LinearLayout switchingLAYOUT;

    @Override
    protected void onStart() {
        super.onStart();
    FirebaseAuth.getInstance().getCurrentUser();
    }


private void launchREGactivity(){



}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      // Only an OK sign-in result moves on to the form; updatingUserDetails binds the form views,
      // so it has to run before the image picker can be opened from the preview.
      if (requestCode==SIGN_IN_REQUEST_CODE && resultCode==RESULT_OK){
          IdpResponse.fromResultIntent(data);
              FirebaseAuth.getInstance().getCurrentUser();
              switchingLAYOUT.setVisibility(View.VISIBLE);
         updatingUserDetails();
      }
      else if (requestCode==PICK_IMAGE){
          // the picker returns no data when it is cancelled
          if (data!=null){
          // The chosen image is kept for upload and shown as a center-cropped 500 by 500 preview,
          // never enlarged from a smaller source.
          imageUri=data.getData();

        Picasso.get().
                load(imageUri).
               resize(500,500).
                centerCrop().
                onlyScaleDown().
                into(profilepichaG);
          }
      }
      else{
          // Reached for a non-OK sign-in result, such as the user backing out, because picker
          // results of any kind are handled in the branch above.
          Toast.makeText(this, "Failed, Try later, Account may be already used.", Toast.LENGTH_LONG).show();
      }
    }

    /**
     * Starts sign-in at once with email and Google as the providers; the form stays out of use
     * until the result arrives in onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_sign_up);
        mAuth=FirebaseAuth.getInstance();
        mFirestore=FirebaseFirestore.getInstance();

        switchingLAYOUT=findViewById(R.id.showingTheLayout);

        List<AuthUI.IdpConfig> providers= Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build()
        );

        startActivityForResult(AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setTosUrl("https://app.example/terms/")
                .setLogo(R.mipmap.logo)
                .build(),SIGN_IN_REQUEST_CODE);
    }

    /**
     * Binds the form views and wires the picture and finish buttons; both image fields are reset
     * on each call so an earlier selection does not carry into this attempt.
     */
    private void updatingUserDetails(){
        imageUri=null;
        imageDownloadUri=null;

        loadingProcessGif=findViewById(R.id.load_during_Registration_gif);
        optionImg=findViewById(R.id.optionPickProfile);
        profilepichaG=findViewById(R.id.profile_image_paleG);
        jinaUSERNAME=findViewById(R.id.username_ya_signupG);
        phoneYAKO=findViewById(R.id.phone_number_signupG);
        emailYAKERef=findViewById(R.id.referal_email_addressGGG);
        signingUp=findViewById(R.id.finish_buttonG);
        // Profile pictures go under the images folder in Cloud Storage, named by UID in
        // complettingRegistration.
        mStorage= FirebaseStorage.getInstance().getReference().child("images");
        mAuth=FirebaseAuth.getInstance();
        mFirestore=FirebaseFirestore.getInstance();

        profilepichaG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectingImage();
            }
        });

       signingUp.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               //input is verified if all edittext fields are there
               loadingProcessGif.setVisibility(View.VISIBLE);
               // Inputs are trimmed, so whitespace-only entries count as empty in the check below.
               String username=jinaUSERNAME.getText().toString().trim();
               String phoneNumber=phoneYAKO.getText().toString().trim();
               String email_referrer=emailYAKERef.getText().toString().trim();


   // The signed-in email, compared with the referrer field to detect a self-referral.
   String email_user=mAuth.getCurrentUser().getEmail().toString().trim();
   String Mzito="trustee@mail.example";

   // self-referrals and empty referrals fall back to the trustee's email
   if (email_referrer.equals(email_user)){
       // The field text is replaced here, and complettingRegistration later reads the referrer
       // from that field, so the stored record gets the fallback email.
       Toast.makeText(GoogleSignUp.this, "Sorry, You cannot Reffer yourself, this will be replaced by trusties email", Toast.LENGTH_LONG).show();
       emailYAKERef.setText(Mzito);

   }
   // An empty referrer becomes the fallback email both in the field and in the local value, so the
   // emptiness check below passes for it.
   if (email_referrer.equals("")){
       emailYAKERef.setText(Mzito);
       email_referrer=Mzito;

   }

               // Because an empty referrer was replaced just above, only a blank username or phone
               // number can fail this check.
               if (!TextUtils.isEmpty(username)&&(!TextUtils.isEmpty(phoneNumber)&&!(TextUtils.isEmpty(email_referrer)))){

                   complettingRegistration();
               }
               else {
                   loadingProcessGif.setVisibility(View.GONE);
                   Toast.makeText(GoogleSignUp.this, "Error Occurred. Try later", Toast.LENGTH_SHORT).show();

           // After a failed check, a user who already has a Users document is told to sign in and
           // sent to MainActivity instead of staying on the form.
           if (mAuth.getCurrentUser()!=null){
               mFirestore.collection("Users").document(mAuth.getCurrentUser().getUid()).get()
                       .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                           @Override
                           public void onSuccess(DocumentSnapshot documentSnapshot) {
                               if (documentSnapshot.exists()){
                                   Toast.makeText(GoogleSignUp.this, "User already Exist, Please Sign In", Toast.LENGTH_SHORT).show();
                                   switchingToMainActivity();
                               }
                           }
                       });

           }

               }
           }
       });

    }

    /**
     * Opens a chooser for any image type; the result arrives in onActivityResult under PICK_IMAGE.
     */
    private void selectingImage() {
        Intent intent =new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select a Picture"),PICK_IMAGE);
    }

    /**
     * Finishing this activity keeps the back button from returning to the sign-up form.
     */
    private void switchingToMainActivity() {
        Intent intent=new Intent(GoogleSignUp.this, MainActivity.class);
        startActivity(intent);
        GoogleSignUp.this.finish();
    }

    /**
     * Uploads the picked image, then writes the user's record; the record is written only after a
     * successful upload because it stores the upload's download URL.
     */
    private void complettingRegistration() {

        // A profile picture is required; without one the loading animation is hidden and nothing
        // is uploaded.
        if (imageUri==null){
            loadingProcessGif.setVisibility(View.GONE);
            Toast.makeText(GoogleSignUp.this, "Image Cannot be Blank", Toast.LENGTH_LONG).show();
            return;
        }
        String user_id=mAuth.getCurrentUser().getUid();

        // One file per user, named by UID with a .jpg suffix, so a repeat registration replaces
        // the previous picture.
        final StorageReference user_profile=mStorage.child(user_id+".jpg");

        user_profile.putFile(imageUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull final Task<UploadTask.TaskSnapshot> task) {

                if (task.isSuccessful()){



                    String username=jinaUSERNAME.getText().toString();
                    String email= FirebaseAuth.getInstance().getCurrentUser().getEmail();
                   String phone=phoneYAKO.getText().toString();
                    String referrer=emailYAKERef.getText().toString().trim();

                    String account_type="free";
                   // Kept in a field because wellDoneCompleted uses it as the Auth profile photo.
                   imageDownloadUri=task.getResult().getDownloadUrl();
                   String download_uri=imageDownloadUri.toString();
                    // Starting figures for a new account are stored as strings, for example a
                    // balance of "1.0" and "0" watched ads.
                    String ballance="1.0";
                    String watched_ads="0";
                    String total_amount="1.0";
                    String withdrawal="0.0";
                    String earned_ads_cash="1.0";
                    String earned_referral_cash="0";
                    // MainActivity parses this with Float.parseFloat and shows its update dialog
                    // when the stored number exceeds its own 1.3.
                    String versionControl="1.3";
                    String UID_user= mAuth.getCurrentUser().getUid().toString();
                    // The sign-up moment is kept three ways: device epoch millis in date_reg, a
                    // server-assigned timestamp in joined, and a readable string in joinDate.
                    long time= System.currentTimeMillis();
                    // The pattern gives the day, full month name, year and 24-hour time in
                    // parentheses, in the device's locale.
                    String joinDate = new SimpleDateFormat("dd-MMMM-yyyy (HH:mm:ss)",
                            Locale.getDefault()).format(new Date());


                        Map<String, Object> userMap =new HashMap<>();
                        userMap.put("username", username);
                        userMap.put("email", email);
                        userMap.put("phone_no",phone);

                        userMap.put("ballance",ballance);
                        userMap.put("withdrawal",withdrawal);
                        userMap.put("total_amount",total_amount);
                        userMap.put("watched_ads",watched_ads);
                        userMap.put("earned_ads_cash",earned_ads_cash);
                        userMap.put("earned_referral_cash",earned_referral_cash);
                        userMap.put("account_type",account_type);
                        userMap.put("referrer",referrer);
                        userMap.put("date_reg",time);
                        userMap.put("joined", FieldValue.serverTimestamp());
                        userMap.put("joinDate",joinDate);
                        userMap.put("User_ID",UID_user);
                        userMap.put("image",download_uri);
                        userMap.put("versionControl",versionControl);

                        // set writes the whole map as the document for this UID, replacing any
                        // fields already there.
                        mFirestore.collection("Users").document(user_id).set(userMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // The Auth profile update runs only after the record is saved.
                                wellDoneCompleted();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                loadingProcessGif.setVisibility(View.GONE);
                                Toast.makeText(GoogleSignUp.this, "Error Occurred. Try later", Toast.LENGTH_LONG).show();
                            }
                        });

                }
                else{
                    // When the upload fails the flow stops here, so no Users document is written.
                    loadingProcessGif.setVisibility(View.GONE);
                    Toast.makeText(GoogleSignUp.this, "Error Occurred on Image Upload???", Toast.LENGTH_LONG).show();

                }
            }
        });


    }

    /**
     * Copies the entered username and uploaded picture URL into the Firebase Auth profile;
     * MainActivity shows getDisplayName as the username, so this step feeds its header.
     */
    private void wellDoneCompleted() {
        Toast.makeText(GoogleSignUp.this, "Almost Done...", Toast.LENGTH_LONG).show();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(jinaUSERNAME.getText().toString())
                .setPhotoUri(imageDownloadUri)
                .build();

        user.updateProfile(profileUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Only a successful profile update opens MainActivity and finishes this
                        // screen; on failure the user stays on the form with the animation hidden.
                        if (task.isSuccessful()) {
                            Toast.makeText(GoogleSignUp.this, "Welcome Aboard, your All set.", Toast.LENGTH_LONG).show();
                            Intent intent=new Intent(GoogleSignUp.this, MainActivity.class);
                            startActivity(intent);
                            GoogleSignUp.this.finish();
                        }
                        else {
                            loadingProcessGif.setVisibility(View.GONE);
                            Toast.makeText(GoogleSignUp.this, "Error Occurred. Try later", Toast.LENGTH_LONG).show();
                        }
                    }
                });


    }


}
