/*
 * Gives accessor pairs for a single ordered item, holding its count and cost as primitive ints.
 */
package io.realm;

import ris.chulakov.ru.ris.models.VariationsItemModel;

public interface ris_chulakov_ru_ris_models_OrderItemModelRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$dishId();
    public void realmSet$dishId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public int realmGet$count();
    public void realmSet$count(int value);
    public int realmGet$cost();
    public void realmSet$cost(int value);
    /**
     * variation is a single link to one VariationsItemModel, not a list, so each item refers to at
     * most one variation.
     */
    public VariationsItemModel realmGet$variation();
    public void realmSet$variation(VariationsItemModel value);
}
