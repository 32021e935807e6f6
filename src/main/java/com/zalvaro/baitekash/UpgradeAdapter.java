/*
 * Renders Upgrade_request entries as upgrade_users_holder rows. Each field goes to its own
 * labelled text view, plus a formatted timestamp and an image loaded through Glide. The adapter
 * keeps the caller's list by reference, so the row count and content follow that list. Changes
 * only appear after the list's owner calls a notify method.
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

public class UpgradeAdapter extends RecyclerView.Adapter<UpgradeAdapter.ImageViewHolder> {

    private Context mContext;
    private List<Upgrade_request> mUpgrades;

    public UpgradeAdapter(Context mContext, List<Upgrade_request> mUpgrades){
        this.mContext = mContext;
        this.mUpgrades = mUpgrades;
    }


    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.upgrade_users_holder, viewGroup, false);
        return new UpgradeAdapter.ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UpgradeAdapter.ImageViewHolder imageViewHolder, int i) {
        final Upgrade_request upgrade_request = mUpgrades.get(i);

        // The "\n" puts each label on one line and its value beneath it. A null value is shown as
        // the text "null".
        imageViewHolder.upgrade_to.setText("Upgrade To \n"+upgrade_request.getUpgrade_to());
        imageViewHolder.phone_no_used.setText("Phone \n"+upgrade_request.getPhone_no_used());
        // A code "ABC123" is shown as "M-Code" on one line and " (ABC123 )" below it.
        imageViewHolder.payment_code.setText("M-Code \n"+" ("+upgrade_request.getPayment_code()+" )");
        imageViewHolder.referrer_email.setText("referrer : "+upgrade_request.getReferrer_email());
        imageViewHolder.user_email.setText(upgrade_request.getUser_email());
        imageViewHolder.account_type.setText("Current Acc : "+upgrade_request.getAccount_type());


        // messageTime is read as milliseconds since the epoch and rendered in the device's time
        // zone as day-month-year, followed by 24-hour time in parentheses.
        imageViewHolder.time.setText(DateFormat.format("dd-MM-yyyy (HH:mm:ss)", upgrade_request.getMessageTime()));
                //to format the date i.e hours,seconds,months e.t.c



        Glide.with(mContext).load(upgrade_request.getImage()).into(imageViewHolder.image);
    }

    @Override
    public int getItemCount() {
        return mUpgrades.size();
    }


    /**
     * Holds the eight widgets found once per inflated row, so binding only sets text and images.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder{

        private TextView account_type, user_email, referrer_email, payment_code, phone_no_used, upgrade_to,time;

        private CircleImageView image;
        //which are widgets in the recycler view


        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            account_type = itemView.findViewById(R.id.accountUp);
            user_email = itemView.findViewById(R.id.emailUP);
            referrer_email = itemView.findViewById(R.id.referrerUp);
            payment_code = itemView.findViewById(R.id.pamentCodeUp);
            phone_no_used = itemView.findViewById(R.id.phoneNoUp);
            upgrade_to = itemView.findViewById(R.id.upgradeToUp);
            image = itemView.findViewById(R.id.imageUP);
            time = itemView.findViewById(R.id.timeUP);

        }
    }
}
