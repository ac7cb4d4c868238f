/*
 * Declares getter and setter pairs for a user's name, phone, email and referral code, each held as
 * a String.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_UserModelRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$referralCode();
    public void realmSet$referralCode(String value);
}
