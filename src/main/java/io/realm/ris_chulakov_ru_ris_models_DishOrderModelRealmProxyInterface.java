/*
 * Pairs a getter and setter for each field of one dish line in an order, tying a dish identifier
 * and a chosen variation identifier to a name, count, image and a price kept as an int.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_DishOrderModelRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$dishId();
    public void realmSet$dishId(String value);
    public String realmGet$variationId();
    public void realmSet$variationId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$count();
    public void realmSet$count(int value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public int realmGet$price();
    public void realmSet$price(int value);
}
