/*
 * Declares Realm get and set accessor pairs for a promo code's four string fields; availableTo is
 * held as a String, not a date type.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_PromocodesModelRealmProxyInterface {

    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$alias();
    public void realmSet$alias(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$availableTo();
    public void realmSet$availableTo(String value);
}
