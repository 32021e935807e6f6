/*
 * Holds one withdrawal request as stored under "Withdrawal_requests" in the Realtime Database and
 * shown by WithdrawalAdapter. Every value is text except messageTime, which is in milliseconds.
 * The empty constructor and the getter and setter pairs let Firebase's object mapping rebuild an
 * instance from stored data and decide the property names written.
 */
package com.zalvaro.baitekash;

public class Withdrawal_request {

    /**
     * amount keeps the raw entered figure, while expencessss keeps the after-deduction text that
     * the list shows as the requested amount.
     */
    String username,email,amount,account_type,tt_amount,ad_count,ref_amount,image,expencessss;
    private long messageTime;

    /**
     * Firebase's data mapping needs a no-argument constructor to rebuild instances read from the
     * database.
     */
    public Withdrawal_request(){}



    /**
     * Note the order: image comes before expencessss and messageTime is last, as WalletFragment
     * passes them.
     */
    public Withdrawal_request(String username, String email, String amount, String account_type, String tt_amount, String ad_count, String ref_amount, String image, String expencessss,long messageTime) {
        this.username = username;
        this.email = email;
        this.amount = amount;
        this.account_type = account_type;
        this.tt_amount = tt_amount;
        this.ad_count = ad_count;
        this.ref_amount = ref_amount;
        this.image = image;
        this.messageTime = messageTime;
        this.expencessss = expencessss;
    }

    /**
     * Sets only expencessss; the other strings stay null and messageTime stays 0.
     */
    public Withdrawal_request(String expencessss) {
        this.expencessss = expencessss;
    }

    public String getExpencessss() {
        return expencessss;
    }

    public void setExpencessss(String expencessss) {
        this.expencessss = expencessss;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getTt_amount() {
        return tt_amount;
    }

    public void setTt_amount(String tt_amount) {
        this.tt_amount = tt_amount;
    }

    public String getAd_count() {
        return ad_count;
    }

    public void setAd_count(String ad_count) {
        this.ad_count = ad_count;
    }

    public String getRef_amount() {
        return ref_amount;
    }

    public void setRef_amount(String ref_amount) {
        this.ref_amount = ref_amount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Set from System.currentTimeMillis() when the request is built, and read by WithdrawalAdapter
     * for the date column.
     */
    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }
}
