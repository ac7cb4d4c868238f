/*
 * Declares getter and setter pairs for one variation record: a price, an id, a dishId, nutrition
 * values, volume and performance details, and an image URL. Every field except price is a String.
 */
package io.realm;

public interface ris_chulakov_ru_ris_models_VariationsItemModelRealmProxyInterface {
    /**
     * price is a boxed Integer, so an implementation may return null, and a caller that unboxes it
     * straight to int would then throw NullPointerException.
     */
    public Integer realmGet$price();
    public void realmSet$price(Integer value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public String realmGet$calories();
    public void realmSet$calories(String value);
    public String realmGet$proteins();
    public void realmSet$proteins(String value);
    public String realmGet$fats();
    public void realmSet$fats(String value);
    public String realmGet$carbohydrates();
    public void realmSet$carbohydrates(String value);
    public String realmGet$performanceType();
    public void realmSet$performanceType(String value);
    public String realmGet$volumeType();
    public void realmSet$volumeType(String value);
    public String realmGet$volume();
    public void realmSet$volume(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$dishId();
    public void realmSet$dishId(String value);
}
