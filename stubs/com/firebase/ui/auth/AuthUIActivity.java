/*
 * Builds a plain form in code. Its button tries to create the account and falls back to signing
 * in, and any failure only shows as text on the screen.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Stand-in for FirebaseUI's sign-in screens (see AuthUI): an email and a password sign that
 * account in, creating it when new, and the screen returns RESULT_OK. Back returns
 * RESULT_CANCELED.
 */
public class AuthUIActivity extends Activity {

    static final String EXTRA_TOS_URL = "tosUrl";
    static final String EXTRA_LOGO = "logo";

    private EditText email;
    private EditText password;
    private TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setPadding(32, 32, 32, 32);

        ImageView logo = new ImageView(this);
        logo.setImageResource(getIntent().getIntExtra(EXTRA_LOGO, 0));
        screen.addView(logo);
        email = field(screen, android.R.id.text1, "Email");
        password = field(screen, android.R.id.text2, "Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        error = new TextView(this);
        screen.addView(error);
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in with email");
        screen.addView(signIn);
        TextView terms = new TextView(this);
        terms.setText("Terms: " + getIntent().getStringExtra(EXTRA_TOS_URL));
        screen.addView(terms);
        setContentView(screen);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private EditText field(LinearLayout screen, int id, String hint) {
        EditText field = new EditText(this);
        field.setId(id);
        field.setHint(hint);
        screen.addView(field);
        return field;
    }

    private void signIn() {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        final String address = email.getText().toString().trim();
        final String secret = password.getText().toString();
        auth.createUserWithEmailAndPassword(address, secret).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> created) {
                if (created.isSuccessful()) {
                    signedIn();
                    return;
                }
                auth.signInWithEmailAndPassword(address, secret).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            signedIn();
                        } else {
                            error.setText(task.getException().getMessage());
                        }
                    }
                });
            }
        });
    }

    private void signedIn() {
        // The result Intent carries no extras, unlike FirebaseUI, which puts its sign-in response
        // into it.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
