package com.google.android.gms.ads.reward;

/** Stand-in for the reward a rewarded ad grants (see RewardedVideoAd). */
public class RewardItem {

    private final String type;
    private final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
