/*
 * Holds one user's record, with nearly every value stored as a string, plus a message time and a
 * join date. The adapter reads it mostly through getters. It also reads a few fields directly,
 * which the package-private fields allow. userId comes from the UserId superclass rather than from
 * this class.
 */
package com.zalvaro.baitekash;

public class Everyone extends UserId {

    /**
     * Amounts and counts are kept as strings, so they are shown as stored and would need parsing
     * before any arithmetic.
     */
    String username, email, watched_ads, earned_ads_cash, earned_referral_cash,
            ballance, withdrawal,total_amount,account_type, referrer, image, phone_no, versionControl;

    /**
     * The only private field here, reachable only through its getter and setter.
     */
    private long messageTime;

    String joinDate;

    /**
     * Leaves every field null or zero.
     */
    public Everyone() {
    }

    /**
     * Sets only the join date; every other field stays null or zero.
     */
    public Everyone(String timestamp) {
        this.joinDate = timestamp;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    /**
     * Sets the time and twelve string fields but not versionControl or joinDate. An object built
     * this way therefore shows "Version: null" and "Joined on null" in the adapter unless those
     * setters are called.
     */
    public Everyone(long messageTime, String username, String email, String phone_no, String watched_ads,
                    String earned_ads_cash, String earned_referral_cash, String ballance,
                    String withdrawal, String total_amount, String account_type,
                    String referrer, String image) {
        this.messageTime = messageTime;
        this.username = username;
        this.email = email;
        this.phone_no = phone_no;
        this.watched_ads = watched_ads;
        this.earned_ads_cash = earned_ads_cash;
        this.earned_referral_cash = earned_referral_cash;
        this.ballance = ballance;
        this.withdrawal = withdrawal;
        this.total_amount = total_amount;
        this.account_type = account_type;
        this.referrer = referrer;
        this.image = image;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getWatched_ads() {
        return watched_ads;
    }

    public void setWatched_ads(String watched_ads) {
        this.watched_ads = watched_ads;
    }

    public String getEarned_ads_cash() {
        return earned_ads_cash;
    }

    public void setEarned_ads_cash(String earned_ads_cash) {
        this.earned_ads_cash = earned_ads_cash;
    }

    public String getEarned_referral_cash() {
        return earned_referral_cash;
    }

    public void setEarned_referral_cash(String earned_referral_cash) {
        this.earned_referral_cash = earned_referral_cash;
    }

    public String getBallance() {
        return ballance;
    }

    public void setBallance(String ballance) {
        this.ballance = ballance;
    }

    public String getWithdrawal() {
        return withdrawal;
    }

    public void setWithdrawal(String withdrawal) {
        this.withdrawal = withdrawal;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVersionControl() {
        return versionControl;
    }

    public void setVersionControl(String versionControl) {
        this.versionControl = versionControl;
    }
}
