/*
 * Describes accessors for a full order, keeping money values as doubles for the total, the
 * discounted total and the discount, plus a promo code and a track identifier.
 */
package io.realm;

import ris.chulakov.ru.ris.models.DishOrderModel;

public interface ris_chulakov_ru_ris_models_OrderModelRealmProxyInterface {
    public double realmGet$total();
    public void realmSet$total(double value);
    public double realmGet$totalWithDiscount();
    public void realmSet$totalWithDiscount(double value);
    public double realmGet$discount();
    public void realmSet$discount(double value);
    /**
     * clientCash is a RealmList of plain Strings rather than of linked objects.
     */
    public RealmList<String> realmGet$clientCash();
    public void realmSet$clientCash(RealmList<String> value);
    public String realmGet$promocode();
    public void realmSet$promocode(String value);
    public RealmList<DishOrderModel> realmGet$dishes();
    public void realmSet$dishes(RealmList<DishOrderModel> value);
    /**
     * Bonus dishes use the same DishOrderModel type as regular dishes but are kept in a separate
     * list.
     */
    public RealmList<DishOrderModel> realmGet$bonusDishes();
    public void realmSet$bonusDishes(RealmList<DishOrderModel> value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$trackId();
    public void realmSet$trackId(String value);
}
