/*
 * Signs a user in with email and password through Firebase Authentication and moves to
 * MainActivity on success. onCreate binds the views and sets the click handlers, and onStart then
 * skips the form entirely when a session already exists. While a request is in flight, the inputs
 * and button are disabled and a GIF loader is shown. The completion callback either leaves through
 * send_To_Main or restores the form, reveals an error text and plays a sound. The sound comes from
 * a MediaPlayer created lazily and released in onDestroy, and a link finishes this screen and
 * opens SignUp.
 */
package com.zalvaro.baitekash;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import pl.droidsonroids.gif.GifImageView;

public class SignIn extends AppCompatActivity {
    //firebase vars or else
    private FirebaseAuth mAuth;
    private EditText mUserEmail;
    private EditText mUserPassword;
    private Button button_bonyeza;
    /**
     * Stays null until the first failed sign-in; after that the same player is reused for every
     * later failure instead of a new one being created.
     */
    MediaPlayer player;
    GifImageView loading_hapo;
    TextView incase_acc_exist, switchtosign;

    @Override
    protected void onStart() {
        super.onStart();
        // mAuth is set in onCreate, which the lifecycle runs before onStart, so it is not null
        // here. A user who signed in on an earlier launch never sees the form.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null){
            //user is already logged in, send to the main activity
            String fBuser =  mAuth.getCurrentUser().getDisplayName();
            Toast.makeText(SignIn.this, "Welcome back "+fBuser, Toast.LENGTH_LONG).show();
            send_To_Main();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        //initiate the variables or else
        mAuth = FirebaseAuth.getInstance();

        mUserEmail = findViewById(R.id.email_ya_signin);
        mUserPassword= findViewById(R.id.password_ya_signin);
        button_bonyeza = findViewById(R.id.sign_in_button_yenyewe);
        loading_hapo = findViewById(R.id.signing_in_loader);
        incase_acc_exist = findViewById(R.id.infor_in_error);

        //when user clicks the email field
        mUserEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserEmail.setFocusable(true);
                mUserPassword.setFocusable(true);
            }
        });

        //now on clicking the buttton for user to key in
        button_bonyeza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty and goes
                // to the 'All fields' toast instead of to Firebase.
                String userEmail = mUserEmail.getText().toString().trim();
                String userPassword = mUserPassword.getText().toString().trim();





                if (!TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(userPassword)){

                    //enable gif loading and disable button to prevent multiple clicks
                    button_bonyeza.setEnabled(false);
                    loading_hapo.setVisibility(View.VISIBLE);
                    mUserEmail.setEnabled(false);
                    mUserPassword.setEnabled(false);

                    mAuth.signInWithEmailAndPassword(userEmail, userPassword).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            // Runs after the asynchronous request finishes. On success the
                            // activity finishes, so the disabled inputs are never re-enabled on
                            // that path.
                            if (task.isSuccessful()){
                                loading_hapo.setVisibility(View.GONE);//disabling loading bar
                                send_To_Main();
                            }else {
                                loading_hapo.setVisibility(View.GONE);
                                Toast.makeText(SignIn.this, "Oops, An Error Occured, try later", Toast.LENGTH_LONG).show();
                                //make field available for user to re-enter values
                                mUserEmail.setEnabled(true);
                                mUserPassword.setEnabled(true);
                                button_bonyeza.setEnabled(true);
                                // Reveals the error text under the form; nothing in this class
                                // hides it again, so it stays visible on later attempts.
                                incase_acc_exist.setVisibility(View.VISIBLE);
                                errorTone();
                            }
                        }
                    });

                }else {
                    loading_hapo.setVisibility(View.GONE);
                    Toast.makeText(SignIn.this, "All fields must be Entered", Toast.LENGTH_LONG).show();
                }
            }
        });

        //switch up to Sign Up Activity
        switchtosign = findViewById(R.id.switchingToSignUp);
        switchtosign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignIn.this, SignUp.class);
                startActivity(intent);
                // finish() removes SignIn from the back stack, so pressing Back in SignUp does not
                // return here.
                finish();
            }
        });

    }//end of onCreate
    private void errorTone() {
        if(player == null){
            player = MediaPlayer.create(this, R.raw.incoming_suspence);
        }
        player.start();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // The null check matters because player is only created once errorTone has run at
            // least once.
            player.release();
        }
        super.onDestroy();
    }

    private void send_To_Main() {
        // Reached both from onStart for an existing session and from a successful sign-in;
        // finish() stops Back from returning to the login form.
        Intent intent = new Intent(SignIn.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


}
