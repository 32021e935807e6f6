/*
 * Main screen for a signed-in user. Anyone without a Firebase session is sent to SignUp; otherwise
 * it shows a three-tab ViewPager whose labels act as tab buttons and are restyled when a page is
 * selected. A single read of the user's Users document fills the header with account type, total
 * and profile picture. The same read compares the stored version number with the app's own and
 * shows an update dialog when the stored one is higher. Back presses return to the first page, and
 * on that page two presses within two seconds close the activity.
 */
package com.zalvaro.baitekash;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends AppCompatActivity {

    /**
     * Hint toast from the first back press, cancelled when the second press exits.
     */
    private Toast backToast;
    /**
     * Time of the last back press on the first page; it is 0 before any press, so the very first
     * press cannot exit.
     */
    private long backPressedTime;

    private FirebaseAuth mAuth;
    private FirebaseFirestore mFireStore;
    private String mUserId;
    private ViewPager mMainpager;

    private TextView mProfileLabel;
    private TextView mEarnLabel;
    private TextView mWalletLabel;

    private PageViewAdapter mPageviewAdapter;

    private CircleImageView mUserImage;
    private TextView mUsernameText;
    private TextView mInformaitonMain;
    private TextView total_juu;
    /**
     * Profile picture URL from the Users document, passed on when the picture is tapped; it stays
     * null until that read completes.
     */
    private Uri userImageUri;
@Override
    protected void onStart() {
        super.onStart();

        // Without a session the user is sent to sign up; with one, the display name set at
        // registration is shown.
        if (mAuth.getCurrentUser()!=null) {

            String fBuser = mAuth.getCurrentUser().getDisplayName();
            Toast.makeText(this, "Verified as " + fBuser, Toast.LENGTH_SHORT).show();

        }
        else{
            Toast.makeText(this, "Please create an account first", Toast.LENGTH_SHORT).show();
            send_To_Register();
        }


}

    /**
     * Finishes this activity so back does not return to the main screen without a session.
     */
    private void send_To_Register() {
    Intent intent=new Intent(MainActivity.this, SignUp.class);
    startActivity(intent);
    finish();

    }


@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    mAuth=FirebaseAuth.getInstance();
    mFireStore=FirebaseFirestore.getInstance();
    // Returns early because everything below dereferences the current user.
    if (mAuth.getCurrentUser()==null){
        send_To_Register();
        return;
    }
 mUserId=mAuth.getCurrentUser().getUid();

//finds all the objects
    mMainpager=findViewById(R.id.mainPager);
    mProfileLabel=findViewById(R.id.textView_ya_profile);
    mEarnLabel=findViewById(R.id.textView_ya_earn);
    mWalletLabel=findViewById(R.id.textView_ya_wallet);
    mUserImage=findViewById(R.id.profile_image_on_main);
    mUsernameText=findViewById(R.id.username_text_main);
    mInformaitonMain=findViewById(R.id.information_on_main);
    total_juu=findViewById(R.id.total_on_main_top);
userImageUri=null;

    mUserImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openWideImage();
        }
    });

    // Each label moves the pager to its page (wallet 0, earn 1, profile 2), and onPageSelected
    // then restyles the labels.
    mWalletLabel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMainpager.setCurrentItem(0);//first page, shown when the activity opens
        }
    });

    mEarnLabel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMainpager.setCurrentItem(1);
        }
    });

    mProfileLabel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMainpager.setCurrentItem(2);
        }
    });

mPageviewAdapter=new PageViewAdapter(getSupportFragmentManager());
mMainpager.setAdapter(mPageviewAdapter);
// Retains up to two pages on each side of the current one, which covers all three tab positions
// from any page, so switching tabs does not rebuild them.
mMainpager.setOffscreenPageLimit(2);
mMainpager.setCurrentItem(0);

mMainpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and label taps both arrive here, keeping the label styling in step with the
        // visible page.
        changeTabs(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
});


// The display name comes from the Auth profile set by the sign-up flow, not from the Users
// document.
String username = mAuth.getCurrentUser().getDisplayName().toString();
mUsernameText.setText(username);

        // Every value below is read as a string, matching how the sign-up flow stores them.
        mFireStore.collection("Users").document(mUserId).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        String account_type=documentSnapshot.getString("account_type");
                        String tt_amount=documentSnapshot.getString("total_amount");
                       String user_image = documentSnapshot.getString("image");
                       userImageUri = Uri.parse(user_image);
String versionCheck=documentSnapshot.getString("versionControl");

// Numeric comparison of the stored version: "1.4" gives 1.4 > 1.3 and opens the dialog, while
// "1.3" does not.
float vCheck=Float.parseFloat(versionCheck);
float currentVesion=1.3f;
if (vCheck>currentVesion){
    Toast.makeText(MainActivity.this, "Newer Version is available. Please download for more features", Toast.LENGTH_LONG).show();
    final Dialog upcheck=new Dialog(MainActivity.this);
    upcheck.setTitle("New Update Version");
    upcheck.setContentView(R.layout.update_reminder_message);
  Button onOkBtn =  upcheck.findViewById(R.id.OKbuttonONUPDATE);
    TextView toVisit=upcheck.findViewById(R.id.visitSITE);
    TextView toVs=upcheck.findViewById(R.id.newVersionTEXT);
    Button onCancelBtn =  upcheck.findViewById(R.id.cancelButtonONUPDATE);
toVs.setText("New Improved, \n Version "+versionCheck+" \n of the App is now ready to Download.");

    // The OK button and the visit link open the same download page in a browser.
    onOkBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/"));
            startActivity(browserIntent);
        }
    });
    toVisit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/"));
            startActivity(browserIntent);
        }
    });
    onCancelBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only three fixed accounts may dismiss the dialog and keep using the app; for any
            // other account, Cancel closes this activity.
            String me = mAuth.getCurrentUser().getEmail().toString();
            String check = "admin@mail.example";

            //lets a admin to skip because its test or two such accounts
            String check2 = "admin1@mail.example";
            String check3 = "trustee@mail.example";
            if (me.equals(check)) {
                upcheck.dismiss();

            } else if (me.equals(check2)){
                upcheck.dismiss();

            } else if(me.equals(check3)) {
                upcheck.dismiss();
            }else{
                MainActivity.this.finish();

            }
        }
    });
    upcheck.show();
}

                        // For example, a stored type "free" and total "1.0" show as "free Account"
                        // and "Total" with 1.0 on the next line.
                        mInformaitonMain.setText(account_type+" Account") ;
                        total_juu.setText("Total \n"+tt_amount) ;
                        RequestOptions placeholderRequest = new RequestOptions();
                        placeholderRequest.placeholder(R.mipmap.avatar_yako);

                        // The picture is loaded from the stored download URL with the same crop as
                        // the sign-up preview.
                        Picasso.get().load(user_image)
                                .resize(500,500).centerCrop().onlyScaleDown()
                                .into(mUserImage);

                    }
                });



    }

    /**
     * Opens UserFullImage with the picture URL as a string and the shown username as extras.
     */
    private void openWideImage() {

Intent sendIntent=new Intent(MainActivity.this, UserFullImage.class);
sendIntent.putExtra("userIMAGE",String.valueOf(userImageUri));
sendIntent.putExtra("usernameJINA",mUsernameText.getText().toString());
startActivity(sendIntent);

    }

    // highlights the selected tab label by text size and color
    private void changeTabs(int position) {

        if(position == 0){
            // Context.getColor(int) needs API 23, so on older devices only the text sizes change.
            if(Build.VERSION.SDK_INT >= 23){
                mWalletLabel.setTextColor(getColor(R.color.textTabBright));
                mEarnLabel.setTextColor(getColor(R.color.textTabLight));
                mProfileLabel.setTextColor(getColor(R.color.textTabLight));}


            // The selected label gets 22 sp text and the others 16 sp.
            mWalletLabel.setTextSize(22);
            mEarnLabel.setTextSize(16);
            mProfileLabel.setTextSize(16);

        }

        if(position == 1){

            if(Build.VERSION.SDK_INT >= 23){
               mEarnLabel.setTextColor(getColor(R.color.textTabBright));
                mWalletLabel.setTextColor(getColor(R.color.textTabLight));
                mProfileLabel.setTextColor(getColor(R.color.textTabLight));}

            mWalletLabel.setTextSize(16);
            mEarnLabel.setTextSize(22);
            mProfileLabel.setTextSize(16);

        }


        if(position == 2){

            if(Build.VERSION.SDK_INT >= 23){
                mEarnLabel.setTextColor(getColor(R.color.textTabLight));
                mWalletLabel.setTextColor(getColor(R.color.textTabLight));
                mProfileLabel.setTextColor(getColor(R.color.textTabBright));}

            mWalletLabel.setTextSize(16);
            mEarnLabel.setTextSize(16);
            mProfileLabel.setTextSize(22);

        }

    }

    @Override
    public  void onBackPressed(){

        // Back from the earn or profile page returns to the first page instead of leaving.
        if(mMainpager.getCurrentItem()==1){
            mMainpager.setCurrentItem(0);}
        else if(mMainpager.getCurrentItem()==2){
            mMainpager.setCurrentItem(0);}
        else if(mMainpager.getCurrentItem()==0){
                   // A press at time t shows the toast and records t. A second press before t plus
                   // 2000 ms cancels the toast and exits, while one at t plus 2500 ms shows the
                   // toast again and restarts the window.
                   if (backPressedTime +2000>System.currentTimeMillis()){
                       backToast.cancel();
                       super.onBackPressed();

                       return;
                   }
                   else{
                       backToast=Toast.makeText(MainActivity.this, "Press Again to Exit.", Toast.LENGTH_SHORT);
                       backToast.show();

                   }
                   backPressedTime=System.currentTimeMillis();
    }
}}
