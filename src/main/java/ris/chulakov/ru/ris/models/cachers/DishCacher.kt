/*
 * Merges an incoming DishModel into the stored dish with the same id, creating it if absent, after
 * running the model's cacheTransform. When categoryId, description or an image URL comes in as
 * null, the stored value is kept, while name and the new/hot flags always overwrite.
 */
package ris.chulakov.ru.ris.models.cachers

import io.realm.Realm
import io.realm.RealmList
import ris.chulakov.ru.ris.models.DishModel
import ris.chulakov.ru.ris.models.RecommendedItemModel
import ris.chulakov.ru.ris.models.VariationsItemModel

fun cacheDishModel(realm: Realm, model: DishModel): DishModel {
    val cacheModel = DishModel.findOrCreate(realm, model.id)
    model.cacheTransform.invoke()
    cacheModel.categoryId = model.categoryId ?: cacheModel.categoryId
    cacheModel.name = model.name
    cacheModel.description = model.description ?: cacheModel.description
    cacheModel.isNew = model.isNew
    cacheModel.isHot = model.isHot
    cacheModel.imageUrl = model.imageUrl ?: cacheModel.imageUrl
    cacheModel.imagePreviewUrl = model.imagePreviewUrl ?: cacheModel.imagePreviewUrl
    // A null list keeps the stored one, while an empty list replaces it with an empty list.
    model.variations?.let { cacheModel.variations = RealmList<VariationsItemModel>().apply {
        model.variations?.forEach { add(cacheModel(realm, it)) }
    } }
    model.recommendedDishes?.let { cacheModel.recommendedDishes = RealmList<RecommendedItemModel>().apply {
        model.recommendedDishes?.forEach { add(cacheModel(realm, it)) }
    } }
    return cacheModel
}
