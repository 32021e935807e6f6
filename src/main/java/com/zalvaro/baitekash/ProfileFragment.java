/*
 * Profile tab for the signed-in user. It fills name, phone, email and avatar from the user's Users
 * document. A new picture follows the path changingImage, then onActivityResult, which keeps and
 * previews the URI, then the update button's updatingToFireStore, which uploads to Storage and
 * saves the download URL. The signed-in email decides which admin navigation buttons and personal
 * fields are shown. Sign-out clears the session and opens the splash screen. Deletion runs in
 * stages: token_id is removed first, then the DELETED mark and the auth account deletion run
 * together, and only when both succeed is the activity finished and the app's data cleared.
 */
package com.zalvaro.baitekash;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class ProfileFragment extends Fragment {



    private TextView mEmailUser;
    private CircleImageView mProfileImage;
    private EditText mUsername;
    private EditText mPhoneNumber;
    private Button mUpdate;
    private Uri mProfileImageTwo;
    /**
     * Request code tying changingImage's picker launch to the check in onActivityResult.
     */
    private static final int PICK_IMAGE = 3;

    private Button mSignOut;

    private FirebaseFirestore mFirestore;
    private String mUserId;
    /**
     * Storage folder for profile pictures. Each user's file is named by uid, so every upload
     * replaces the previous one at the same path.
     */
    private StorageReference mStorage;


    private FirebaseAuth mAuth;
    private TextView mChangeImage;
    private Button mDeleteAcc;
    /**
     * null means no new picture has been picked since the view was created; updatingToFireStore
     * branches on this.
     */
    private Uri imageUri;

    GifImageView loadingProcessGif;

    //admin button

    private Button toAdmin;
    private Button SUbutton;
    private Button toTopEarners;
    private Button toPowerU;






    @Override
    public void onActivityResult(int reqstCode,int resultCode,Intent data){

        super.onActivityResult(reqstCode,resultCode,data);

        if(reqstCode == PICK_IMAGE && data != null) {

            imageUri=data.getData();
            Picasso.get().load(imageUri).resize(500,500).centerCrop().onlyScaleDown().into(mProfileImage);


        }

    }










    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container,Bundle savedInstanceState) {


        final View view = inflater.inflate(R.layout.fragment_profile,container,false);
        mAuth=FirebaseAuth.getInstance();

        // Reset on each view creation, so a picture picked for an earlier view is not uploaded by
        // this one.
        imageUri=null;
        mProfileImageTwo=null;
        mStorage= FirebaseStorage.getInstance().getReference().child("images");
        mFirestore=FirebaseFirestore.getInstance();
        // Assumes a user is signed in. The uid keys every document read and write in this
        // fragment.
        mUserId=mAuth.getCurrentUser().getUid();
        mProfileImage=view.findViewById(R.id.profile_image_on_profileedit);
        mChangeImage=view.findViewById(R.id.edittext_on_profile);
        mUsername =view.findViewById(R.id.usernameText_on_profile);
        mPhoneNumber=view.findViewById(R.id.usernamePhoneNumber_on_profile) ;
        mEmailUser=view.findViewById(R.id.email_on_profile);
        mUpdate=view.findViewById(R.id.update_account);
        mSignOut=view.findViewById(R.id.sign_out);
        mDeleteAcc=view.findViewById(R.id.delete_account);
        loadingProcessGif=view.findViewById(R.id.loadUpdating);
        //admin
        toAdmin=view.findViewById(R.id.admin_button);
        SUbutton=view.findViewById(R.id.viewingAllUSERS);
        toTopEarners=view.findViewById(R.id.topEarners);
        toPowerU=view.findViewById(R.id.toPowerUser);



        //logic for topEarners
        toTopEarners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),TopEarners.class);
                startActivity(intent);
            }
        });

        //admin button on click..
        toAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getContext(),ControlPanel.class);
                startActivity(intent);

            }
        });


        //SUB button on click
        SUbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intMe=new Intent(getActivity(),ToEveryUser.class);
                startActivity(intMe);

            }
        });



        //power user button on click..
        toPowerU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getContext(),PowerUser.class);
                startActivity(intent);

            }
        });




        //show admin controls only for admin accounts
        if(mAuth.getCurrentUser().getEmail().toString().equals("admin.one@mail.example")){
            toAdmin.setVisibility(View.VISIBLE);
            mDeleteAcc.setVisibility(View.GONE);
            mPhoneNumber.setVisibility(View.GONE);
            mEmailUser.setVisibility(View.GONE);
            SUbutton.setVisibility(View.VISIBLE);
            toPowerU.setVisibility(View.VISIBLE);


        }
        else if(mAuth.getCurrentUser().getEmail().toString().equals("admin.two@mail.example")){
            toAdmin.setVisibility(View.VISIBLE);
            mDeleteAcc.setVisibility(View.GONE);
            mPhoneNumber.setVisibility(View.GONE);
            mEmailUser.setVisibility(View.GONE);
            SUbutton.setVisibility(View.VISIBLE);
            toPowerU.setVisibility(View.VISIBLE);

        }


        else if(mAuth.getCurrentUser().getEmail().toString().equals("admin.three@mail.example")){
            toAdmin.setVisibility(View.VISIBLE);

            mPhoneNumber.setVisibility(View.GONE);
            mEmailUser.setVisibility(View.GONE);
            SUbutton.setVisibility(View.VISIBLE);
            toPowerU.setVisibility(View.VISIBLE);

        }

        else{
            toAdmin.setVisibility(View.GONE);
            mDeleteAcc.setVisibility(View.VISIBLE);
            mPhoneNumber.setVisibility(View.VISIBLE);
            mEmailUser.setVisibility(View.VISIBLE);
            toPowerU.setVisibility(View.GONE);

        }





        //sign out logic
        mSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FirebaseAuth session is cleared before the splash screen opens.
                mAuth.signOut();
                Intent intent=new Intent(container.getContext(),Splash.class);
                startActivity(intent);

            }
        });





        //deleting account logic
        mDeleteAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //applying dialog before deleting account.
                AlertDialog.Builder confirmationing=new AlertDialog.Builder(container.getContext());
                // Deletion starts only from the dialog's positive button. The negative button just
                // shows a toast.
                confirmationing.setMessage("Are you sure you wan't to DELETE YOUR ACCOUNT???");
                confirmationing.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      //assuming that user has confirmed the deletion
                        account_deletion();
                        // account_deletion only starts asynchronous work, so this toast appears
                        // before any step has finished.
                        Toast.makeText(getContext(),"Deletion In progress...", Toast.LENGTH_SHORT).show();
                    }
                });

                confirmationing.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getContext(),"Awesome Selection", Toast.LENGTH_SHORT).show();
                    }
                });
                    AlertDialog alertDialog=confirmationing.create();
                    alertDialog.show();

            }
        });






        //on click listener for image..
        mProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker result comes back later through onActivityResult. Enabling update
                // here lets the upload be started once the picture is chosen.
                mUpdate.setEnabled(true);
                changingImage();

            }
        });





    //changing imaging
        mChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mUpdate.setEnabled(true);
                changingImage();


            }
        });






    //logic for update button
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // updatingToFireStore hides this gif on each of its branches.
                loadingProcessGif.setVisibility(View.VISIBLE);
                updatingToFireStore();

            }
        });


     // One-time read of the profile fields. Only success is handled, so on failure the fields keep
     // their layout values.
     mFirestore.collection("Users").document(mUserId)
              .get()
              .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                  @Override
                  public void onSuccess(DocumentSnapshot documentSnapshot) {
                      String email_f=documentSnapshot.getString("email");
                      String username=documentSnapshot.getString("username");
                      Uri user_image= Uri.parse(documentSnapshot.getString("image"));
                      String phone_number_s=documentSnapshot.getString("phone_no");

                      mUsername.setText(username);
                     mPhoneNumber.setText(phone_number_s);
                      mEmailUser.setText(email_f);

                      RequestOptions placeHolder=new RequestOptions();
                      placeHolder.placeholder(R.mipmap.avatar_yako);
                      // The placeholder avatar shows until Glide finishes loading the stored image
                      // URL.
                      Glide.with(container.getContext()).setDefaultRequestOptions(placeHolder).load(user_image).into(mProfileImage);

                  }
              });




        return view;
}


    /**
     * The token_id field is removed first with FieldValue.delete(). Only after that write succeeds
     * does the second stage start.
     */
    private void account_deletion() {
        //removing token from user document
        Toast.makeText(getContext(),"Deleting your account...",Toast.LENGTH_LONG).show();
        Map<String, Object> tokenMapRemove=new HashMap<>();
        tokenMapRemove.put("token_id", FieldValue.delete());
        mFirestore.collection("Users").document(mUserId).update(tokenMapRemove)
            .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            Toast.makeText(getContext(),"Step 1 of 2 completed...",Toast.LENGTH_LONG).show();

                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                            // the app's data is wiped only once both the DELETED mark and the account deletion are done
                            Tasks.whenAll(changeAccountDeleted(), user.delete()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(getContext(),"Error Occurred. Try later",Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    Log.d("RegisterEmailFragment", "User account deleted.");
                                    Toast.makeText(getContext(),"Your Account has been deleted.",Toast.LENGTH_LONG).show();
                                    // The activity is finished first. Then, on API 19 and later,
                                    // the app's local data is erased. Below API 19 nothing is
                                    // cleared.
                                    getActivity().finish();
                                    if(Build.VERSION_CODES.KITKAT<=Build.VERSION.SDK_INT) {
                                        ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE))
                                                .clearApplicationUserData(); // note: it has a return value!

                                    }
                                }
                            });
                        }
            });

    }

    /**
     * addOnSuccessListener returns the same update task, so account_deletion's whenAll waits on
     * the write itself. The listener only adds a toast and hides the gif.
     */
    private Task<Void> changeAccountDeleted() {
        String user_id=mAuth.getCurrentUser().getUid();
        String account_up="DELETED";
        Map<String,Object> userMap= new HashMap<>();
        userMap.put("account_type",account_up);
        // update() needs the user's document to exist and changes only account_type.
        return mFirestore.collection("Users").document(user_id).update(userMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(getContext(),"Done.",Toast.LENGTH_LONG).show();
                        loadingProcessGif.setVisibility(View.GONE);
                    }
                });

    }


    /**
     * Uploads only when a new picture has been picked. Otherwise it just reports that there is
     * nothing to update.
     */
    private void updatingToFireStore() {
        if (imageUri!=null){
            final String user_id=mAuth.getCurrentUser().getUid();
            // For example, uid "abc" is stored at images/abc.jpg, overwriting any earlier upload.
            StorageReference user_profile=mStorage.child(user_id+".jpg");
            user_profile.putFile(imageUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                    if(task.isSuccessful()){

                        Toast.makeText(getContext(),"Image updated Successfully", Toast.LENGTH_SHORT).show();

                        // The public download URL string, not the local URI, is what gets stored,
                        // so other screens can load the image with Glide.
                        final String download_uri=task.getResult().getDownloadUrl().
                                toString();

                        Map<String,Object> userMap= new HashMap<>();
                        userMap.put("image",download_uri);
                        // The gif is hidden right after this write is started, not when it
                        // completes, and its success listener does nothing. The image field may
                        // therefore change after the spinner is gone.
                        mFirestore.collection("Users").document(user_id).update(userMap)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                    }
                                });




                        loadingProcessGif.setVisibility(View.GONE);



                    }
                    else {
                        // The upload failed, so the document's image field stays as it was.
                        loadingProcessGif.setVisibility(View.GONE);
                        Toast.makeText(getContext(),"Error Occurred on Image Upload???", Toast.LENGTH_LONG).show();
                    }


                }
            });

        }

        // if user hasn't picked a pic.
        else{

            loadingProcessGif.setVisibility(View.GONE);
            Toast.makeText(getContext(),"Nothing To Update.",Toast.LENGTH_LONG).show();


        }



    }



    private void changingImage() {
        //intent logic which will enable u to choose a pic from your gallery or any other source

        Intent intent=new Intent();
        intent.setType("image/*");
        intent.setAction(intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Change Picture"),PICK_IMAGE);

    }
}
