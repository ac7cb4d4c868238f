/*
 * Declares Realm get and set accessor pairs for a promotion's seven string fields, each read and
 * written through an implementing proxy.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_PromotionsModelRealmProxyInterface {

    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$label();
    public void realmSet$label(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$buttonText();
    public void realmSet$buttonText(String value);
    /**
     * The deep link is kept as a plain String, and nothing here checks its format.
     */
    public String realmGet$deepLinkMobileApp();
    public void realmSet$deepLinkMobileApp(String value);
}
