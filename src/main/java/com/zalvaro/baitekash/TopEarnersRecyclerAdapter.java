/*
 * Binds Everyone entries from a list it shares with its owner into user_list_item rows. The list
 * is read at bind time and never copied, so the owner must call a notify method after changing it.
 * Each row shows the name, the account type with an " Acc" suffix, the withdrawal amount and an
 * image. The account label's background is then chosen from the label's own displayed text.
 */
package com.zalvaro.baitekash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TopEarnersRecyclerAdapter extends RecyclerView.Adapter<TopEarnersRecyclerAdapter.ImageViewHolder> {

    private List<Everyone> topEARNERS;
    private Context mContext;

    public TopEarnersRecyclerAdapter(Context context, List<Everyone> items) {
        topEARNERS = items;
        mContext = context;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.user_list_item, viewGroup, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder imageViewHolder, final int position) {
        imageViewHolder.usernameUSER.setText(topEARNERS.get(position).getUsername());
        // The " Acc" suffix matters because the background check below compares against this
        // label's text, so every key there ends in " Acc".
        imageViewHolder.account_typeUSER.setText(topEARNERS.get(position).getAccount_type()+" Acc");//display word Acc will also give custom bg
        // A withdrawal of 250 reads " Ksh 250/-".
        imageViewHolder.withdrawalUSER.setText(" Ksh "+topEARNERS.get(position).getWithdrawal()+"/-");


        Glide.with(mContext).load(topEARNERS.get(position).getImage()).into(imageViewHolder.imageUSER);

        //custom backgroubd for Account TextView
        String userBACKGROUNG = imageViewHolder.account_typeUSER.getText().toString();
        // Tracing the type "mzito": the label reads "mzito Acc" and picks titlebar_mzito. An
        // unknown type, or "null Acc" when the field is missing, falls through to
        // acc_type_background. Because every branch sets a background, a recycled row never keeps
        // the previous user's colour.
        if(userBACKGROUNG.equals("intern Acc")){
            imageViewHolder.account_typeUSER.setBackgroundResource(R.drawable.titlebar_intern);
        }else if (userBACKGROUNG.equals("starter Acc")) {
            imageViewHolder.account_typeUSER.setBackgroundResource(R.drawable.titlebar_starter);
        }else if (userBACKGROUNG.equals("mzito Acc")) {
            imageViewHolder.account_typeUSER.setBackgroundResource(R.drawable.titlebar_mzito);
    }else if (userBACKGROUNG.equals("bigfish Acc")) {
            imageViewHolder.account_typeUSER.setBackgroundResource(R.drawable.titlebar_bigfish);
    }else{
            imageViewHolder.account_typeUSER.setBackgroundResource(R.drawable.acc_type_background);

    }
    }

    @Override
    public int getItemCount() {

        return topEARNERS.size();
    }

    /**
     * Caches the four row views once per inflated row, so binding does not repeat findViewById.
     * Note that the withdrawal text goes into the view with id user_list_phone.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder{

        private TextView account_typeUSER,usernameUSER,withdrawalUSER;
        private CircleImageView imageUSER;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            account_typeUSER = itemView.findViewById(R.id.Account_type_users);
            usernameUSER = itemView.findViewById(R.id.user_list_name);
            withdrawalUSER = itemView.findViewById(R.id.user_list_phone);
            imageUSER = itemView.findViewById(R.id.user_list_image);
        }
    }

}
