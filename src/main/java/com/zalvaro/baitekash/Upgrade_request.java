/*
 * A plain data holder for one upgrade request: the current and requested account types, the user's
 * and referrer's emails, the phone number and payment code used, an image reference and a
 * millisecond timestamp. The empty constructor together with the getter/setter pairs suits
 * reflection-based mapping. The full constructor sets all eight fields at once.
 */
package com.zalvaro.baitekash;

public class Upgrade_request {


    String account_type;
    String user_email;
    String referrer_email;
    String payment_code;
    String phone_no_used;
    String upgrade_to;
    String image;
    /**
     * Milliseconds since the epoch; UpgradeAdapter formats it as the request time.
     */
    private long messageTime;



    /**
     * Leaves every string field null and messageTime at 0, to be filled through the setters.
     */
    public Upgrade_request(){

    }

    /**
     * The argument order differs from the field declaration order: the time comes first and the
     * image last.
     */
    public Upgrade_request(long messageTime,String account_type, String user_email, String referrer_email, String payment_code, String phone_no_used, String upgrade_to,String image) {
        this.messageTime = messageTime;
        this.account_type = account_type;
        this.user_email = user_email;
        this.referrer_email = referrer_email;
        this.payment_code = payment_code;
        this.phone_no_used = phone_no_used;
        this.upgrade_to = upgrade_to;
        this.image = image;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getReferrer_email() {
        return referrer_email;
    }

    public void setReferrer_email(String referrer_email) {
        this.referrer_email = referrer_email;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }

    public String getPhone_no_used() {
        return phone_no_used;
    }

    public void setPhone_no_used(String phone_no_used) {
        this.phone_no_used = phone_no_used;
    }

    public String getUpgrade_to() {
        return upgrade_to;
    }

    public void setUpgrade_to(String upgrade_to) {
        this.upgrade_to = upgrade_to;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
