/*
 * Declares Realm get and set accessor pairs for a recommended item's fields, all strings except
 * price.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_RecommendedItemModelRealmProxyInterface {

    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * Price is a boxed Integer, so a stored value may be null.
     */
    public Integer realmGet$price();
    public void realmSet$price(Integer value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    /**
     * A String, not a linked object.
     */
    public String realmGet$dishId();
    public void realmSet$dishId(String value);
}
