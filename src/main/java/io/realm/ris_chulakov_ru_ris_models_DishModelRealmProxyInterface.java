/*
 * Declares the accessor contract for a dish record: one realmGet$ and realmSet$ pair per stored
 * field, so code holding this interface can read and write every field, including the
 * recommended-dish and variation lists, without touching the model class itself.
 */
package io.realm;

import ris.chulakov.ru.ris.models.RecommendedItemModel;
import ris.chulakov.ru.ris.models.VariationsItemModel;

public interface ris_chulakov_ru_ris_models_DishModelRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$categoryId();
    public void realmSet$categoryId(String value);
    /**
     * The hot and new flags are primitive booleans, so they always hold true or false and can
     * never be absent.
     */
    public boolean realmGet$isHot();
    public void realmSet$isHot(boolean value);
    public boolean realmGet$isNew();
    public void realmSet$isNew(boolean value);
    public RealmList<RecommendedItemModel> realmGet$recommendedDishes();
    public void realmSet$recommendedDishes(RealmList<RecommendedItemModel> value);
    public RealmList<VariationsItemModel> realmGet$variations();
    public void realmSet$variations(RealmList<VariationsItemModel> value);
    public String realmGet$imagePreviewUrl();
    public void realmSet$imagePreviewUrl(String value);
}
