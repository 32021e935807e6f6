/*
 * Shows a list of user records as rows in a RecyclerView. Each row gets labelled text fields and a
 * round profile image loaded by Glide. Tapping a row opens AccountActivity and passes that user's
 * details as intent extras. The ViewHolder finds each view once, and onBindViewHolder fills it for
 * the row's position.
 */
package com.zalvaro.baitekash;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class EveoneRecyclerAdapter extends RecyclerView.Adapter<EveoneRecyclerAdapter.ViewHolder>{

    /**
     * The caller's list is kept as given, not copied, so later changes to it appear once the
     * adapter is told to refresh.
     */
    private List<Everyone>userList;
    private Context context;

    public EveoneRecyclerAdapter(Context context, List<Everyone> userList){

        this.userList = userList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent but not attached to it, because RecyclerView
        // attaches rows itself.
        View view  = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_users_holder, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {

        // Each label ends in a newline so its value sits on the line below. A null value prints as
        // "null" through string concatenation.
        viewHolder.username.setText("UserName \n"+userList.get(position).getUsername());
        viewHolder.email.setText(userList.get(position).getEmail());
        viewHolder.phone_no.setText("Phone \n"+userList.get(position).getPhone_no());
        viewHolder.watched_ads.setText("Watched Ads \n"+userList.get(position).getWatched_ads());
        viewHolder.earned_ads_cash.setText("E.Ads.K \n"+userList.get(position).getEarned_ads_cash());
        viewHolder.earnedRefCash.setText("E.Ref.K \n"+userList.get(position).getEarned_referral_cash());
        viewHolder.ballance.setText("Ballance \n"+userList.get(position).getBallance());
        viewHolder.withdrawal.setText("WithDrawals : "+userList.get(position).getWithdrawal());
        viewHolder.total_amount.setText("Total Cash : "+userList.get(position).getTotal_amount());
        viewHolder.account_type.setText("Account : "+userList.get(position).getAccount_type());
        viewHolder.referrer.setText("Referrer \n"+userList.get(position).getReferrer());
        viewHolder.versION.setText("Version: "+userList.get(position).getVersionControl());
        viewHolder.time.setText("Joined on "+userList.get(position).getJoinDate());


        // Glide loads whatever getImage returns into the row's round image view, using the
        // adapter's context.
        Glide.with(context).load(userList.get(position).getImage()).into(viewHolder.userImage);


         // The values are copied into final locals at bind time, so the click listener sends this
         // row's data. When a holder is reused, its next bind sets a new listener that replaces
         // the old one.
         final String user_id = userList.get(position).userId;
         final String userEmail = userList.get(position).email;
         final String watchedADS = userList.get(position).watched_ads;
         final String referralAMOUNT = userList.get(position).earned_referral_cash;
         final String userIMAGE = userList.get(position).getImage();
         final String acc_TYPE = userList.get(position).getAccount_type();
         final String acc_TOTOAL = userList.get(position).getTotal_amount();
         final String acc_WITHDRAWAL = userList.get(position).getWithdrawal();
         final String acc_BALANCE = userList.get(position).getBallance();
         final String acc_ADSKASH = userList.get(position).getEarned_ads_cash();
         final String usernameJINA = userList.get(position).getUsername();
         final String versionYAKE = userList.get(position).getVersionControl();

        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends twelve extras under these exact keys, so the receiving activity must read
                // the same strings. Phone, referrer and join date appear in the row but are not
                // sent.
                Intent sendIntent = new Intent(context, AccountActivity.class);
                sendIntent.putExtra("user_id",user_id);
                sendIntent.putExtra("userEmail",userEmail);
                sendIntent.putExtra("watchedADS",watchedADS);
                sendIntent.putExtra("referralAMOUNT",referralAMOUNT);
                sendIntent.putExtra("userIMAGE",userIMAGE);
                sendIntent.putExtra("acc_TYPE",acc_TYPE);
                sendIntent.putExtra("acc_TOTOAL",acc_TOTOAL);
                sendIntent.putExtra("acc_WITHDRAWAL",acc_WITHDRAWAL);
                sendIntent.putExtra("acc_BALANCE",acc_BALANCE);
                sendIntent.putExtra("acc_ADSKASH",acc_ADSKASH);
                sendIntent.putExtra("usernameJINA",usernameJINA);
                sendIntent.putExtra("versionYAKE",versionYAKE);
                // The activity is started from the context passed to the adapter, not from the row
                // view.
                context.startActivity(sendIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row for each list entry; an empty list shows no rows.
        return userList.size();
    }

    /**
     * Looks up every view in a row once, when the holder is created, so binding only has to set
     * text and images.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private View mView;
        private TextView username, email, phone_no, watched_ads, earned_ads_cash, earnedRefCash,
         ballance, withdrawal,total_amount,account_type, referrer, time, versION;

        private CircleImageView userImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;

            phone_no = mView.findViewById(R.id.phoneHapa);
            watched_ads = mView.findViewById(R.id.watchedAdsHapa);
            earned_ads_cash = mView.findViewById(R.id.adsCashHapa);
            earnedRefCash = mView.findViewById(R.id.refCashHapa);
            ballance = mView.findViewById(R.id.balanceHapa);
            withdrawal = mView.findViewById(R.id.withdrawalHapa);
            total_amount = mView.findViewById(R.id.totalHapa);
            account_type = mView.findViewById(R.id.accountHapa);
            referrer =  mView.findViewById(R.id.referrerHapa);
            userImage = mView.findViewById(R.id.userImageHapa);
            email = mView.findViewById(R.id.emailHapa);
            username = mView.findViewById(R.id.usernameHapa);
            time = mView.findViewById(R.id.timeHapa);
            versION = mView.findViewById(R.id.versionHAPA) ;
        }

    }
}
