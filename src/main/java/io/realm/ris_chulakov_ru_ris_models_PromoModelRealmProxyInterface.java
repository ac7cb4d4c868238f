/*
 * Declares get and set accessor pairs, one per stored promo field, through which Realm routes
 * field reads and writes to an implementing proxy.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface {

    public boolean realmGet$show_in_list();
    public void realmSet$show_in_list(boolean value);
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * Boxed Integer lets order be null, unlike the primitive show_in_list.
     */
    public Integer realmGet$order();
    public void realmSet$order(Integer value);
    public String realmGet$promo_title();
    public void realmSet$promo_title(String value);
    public String realmGet$promo_description();
    public void realmSet$promo_description(String value);
    public String realmGet$promo_image();
    public void realmSet$promo_image(String value);
    public String realmGet$details_description();
    public void realmSet$details_description(String value);
    public String realmGet$details_button_text();
    public void realmSet$details_button_text(String value);
    /**
     * A RealmList of plain strings, not of linked model objects.
     */
    public RealmList<String> realmGet$cities();
    public void realmSet$cities(RealmList<String> value);
}
