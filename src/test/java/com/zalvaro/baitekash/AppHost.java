package com.zalvaro.baitekash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the host (Android) does and Robolectric leaves to the test: the content providers, media
 * info, started activities and services; and the steps a user takes through the app's screens.
 */
final class AppHost {

    private AppHost() {
    }

    /**
     * A new app start: providers created, the stand-ins' and image loaders' state from earlier
     * tests dropped, the clock set to today.
     */
    static void start() {
        for (Class<?> singleton : new Class<?>[]{FirebaseAuth.class, FirebaseFirestore.class, FirebaseDatabase.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Glide.tearDown();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Runs what is due on the main thread now; the stand-ins' answers come there. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on, giving the image loaders' threads time to deliver. */
    static void wait(Duration time) {
        for (long step = 0; step < time.toMillis(); step += 100) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that {@code from} started last, as the host would, and checks which it is. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void startedNext(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A small picture file, as a picker hands it back. */
    static Uri picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Hands a picked picture back to the screen that asked for one. */
    static void pick(Activity screen, Uri picture) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Signs up through SignUp as a user does; returns the account's uid, signed in. */
    static String signUp(String email, String name, String referrer) throws Exception {
        FirebaseAuth.getInstance().signOut();
        SignUp signUp = launch(SignUp.class);
        click(signUp, R.id.optionPickProfile);
        pick(signUp, picture(name));
        type(signUp, R.id.email_ya_signup, email);
        type(signUp, R.id.username_ya_signup, name);
        type(signUp, R.id.phone_number_signup, "0712345678");
        type(signUp, R.id.password_ya_signup, "secret1");
        type(signUp, R.id.referal_email_address, referrer);
        click(signUp, R.id.sign_in_button_yenyewe);
        startedNext(signUp, MainActivity.class);
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Writes fields into a user's document, as the server's console would. */
    static void setFields(String uid, String... keysAndValues) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        FirebaseFirestore.getInstance().collection("Users").document(uid).update(fields);
        idle();
    }

    /** A field of a user's document, as the server's console shows it. */
    static String field(String uid, String name) {
        String[] value = new String[1];
        FirebaseFirestore.getInstance().collection("Users").document(uid).get()
                .addOnSuccessListener(snapshot -> value[0] = snapshot.getString(name));
        idle();
        return value[0];
    }

    /** The requests stored under a Realtime Database node, as the admins' listener reads them. */
    static <T> List<T> requests(String node, Class<T> type) {
        List<T> requests = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference(node).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                requests.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    requests.add(child.getValue(type));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return requests;
    }
}
