/*
 * Accessors for a grouped order record: its own id, the order identifier, int totals for cost and
 * count, and the OrderItemModel entries held in the dishList RealmList.
 */
package io.realm;

import ris.chulakov.ru.ris.models.OrderItemModel;

public interface ris_chulakov_ru_ris_models_OrderListDishesModelRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$orderId();
    public void realmSet$orderId(String value);
    public int realmGet$cost();
    public void realmSet$cost(int value);
    public int realmGet$count();
    public void realmSet$count(int value);
    public RealmList<OrderItemModel> realmGet$dishList();
    public void realmSet$dishList(RealmList<OrderItemModel> value);
}
