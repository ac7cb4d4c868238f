/*
 * Exposes accessor pairs for a menu section, which links to its dishes through a RealmList of
 * DishModel.
 */
package io.realm;

import ris.chulakov.ru.ris.models.DishModel;

public interface ris_chulakov_ru_ris_models_MenuModelRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$italianName();
    public void realmSet$italianName(String value);
    /**
     * orderNumber is a boxed Integer, unlike the int fields elsewhere, so it can hold null.
     */
    public Integer realmGet$orderNumber();
    public void realmSet$orderNumber(Integer value);
    public RealmList<DishModel> realmGet$dishes();
    public void realmSet$dishes(RealmList<DishModel> value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
}
