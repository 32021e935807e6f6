/*
 * Binds a list of Withdrawal_request records to rows of the withdrawal_users_holder layout, one
 * row for each entry in the list passed to the constructor. The adapter keeps that list object
 * itself, so the caller's later changes show up once the adapter is notified. Each bind copies the
 * record's strings into labelled text views, formats messageTime as a date and loads the image
 * value into a circular view with Glide.
 */
package com.zalvaro.baitekash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.ImageViewHolder> {

    private Context mContext;
    private List<Withdrawal_request>mWithdrawals;

    public WithdrawalAdapter(Context context, List<Withdrawal_request> withdrawals){

        mContext = context;
        mWithdrawals = withdrawals;
    }



    @Override
    public @NonNull ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.withdrawal_users_holder,viewGroup,false);

        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder imageViewHolder, int i) {

        Withdrawal_request withdrawal_request = mWithdrawals.get(i);

        imageViewHolder.username.setText(withdrawal_request.getUsername());
        imageViewHolder.email.setText(withdrawal_request.getEmail());
        // Shows expencessss, not the raw amount; for requests from WalletFragment this reads like
        // "Requesting Cash Out: 184.0".
        imageViewHolder.amount.setText("Requesting "+ withdrawal_request.getExpencessss());
        imageViewHolder.account_type.setText("Account "+ withdrawal_request.getAccount_type());
        imageViewHolder.tt_amount.setText("Total \n"+ withdrawal_request.getTt_amount());
        imageViewHolder.ad_count.setText("Ad Count \n"+ withdrawal_request.getAd_count());
        imageViewHolder.ref_amount.setText("Ref Amount \n"+ withdrawal_request.getRef_amount());

        // Formats milliseconds in the device time zone; for example, a request made at 14:05:09 on
        // 3 March 2021 shows as "03-03-2021 (14:05:09)".
        imageViewHolder.time.setText(DateFormat.format("dd-MM-yyyy (HH:mm:ss)",withdrawal_request.getMessageTime()));

        // Glide loads the image asynchronously and ties the request to the context given to the
        // adapter.
        Glide.with(mContext)
                .load(withdrawal_request.getImage())
                .into(imageViewHolder.image);


    }

    @Override
    public int getItemCount() {
        return mWithdrawals.size();
    }

    /**
     * Looks up each row's views once when the row is created, so binding only sets their content.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder{

        private TextView email;
        private TextView username;
        private TextView amount;
        private TextView account_type;
        private TextView tt_amount;
        private TextView ad_count;
        private TextView ref_amount;
        private TextView time;
        private CircleImageView image;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            email = itemView.findViewById(R.id.emailWITH);
            username = itemView.findViewById(R.id.usernameWITH);
            amount = itemView.findViewById(R.id.reqAmountWITH);
            account_type = itemView.findViewById(R.id.accountWITH);
            tt_amount = itemView.findViewById(R.id.totalWITH);
            ad_count = itemView.findViewById(R.id.adCountWITH);
            ref_amount = itemView.findViewById(R.id.refAmountWITH);
            time = itemView.findViewById(R.id.timeWITH);
            image = itemView.findViewById(R.id.imageWITH);

        }
    }



}
