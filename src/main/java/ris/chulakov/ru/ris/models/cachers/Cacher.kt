/*
 * Saves models into Realm inside a single transaction. The first function takes the realm from
 * realm, which use then closes, and runs the dispatcher between beginTransaction and
 * commitTransaction. The dispatcher sends DishModel, RestaurantModel, MenuModel and OrderModel to
 * their own cachers and lets any other type call its own cache. Those cachers cache nested
 * children through the same dispatcher, so a whole graph is saved in one transaction.
 */
package ris.chulakov.ru.ris.models.cachers

import io.realm.CachedRealmObject
import io.realm.Realm
import io.realm.realm
import ris.chulakov.ru.ris.models.DishModel
import ris.chulakov.ru.ris.models.MenuModel
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.RestaurantModel

fun <Model : CachedRealmObject> cacheModel(model: Model,
                                           orderNumber: Int? = 0): Model = realm.use { realm ->
    try {
        realm.beginTransaction()
        val cachedModel = cacheModel(realm, model, orderNumber)
        realm.commitTransaction()
        return@use cachedModel
    } finally {
        // Roll back if caching failed before the commit
        if (realm.isInTransaction)
            realm.cancelTransaction()
    }
}

fun <Model : CachedRealmObject> cacheModel(realm: Realm,
                                           model: Model,
                                           orderNumber: Int? = 0): Model {
    // orderNumber reaches only the restaurant and menu cachers, and a null there becomes 0.
    @Suppress("UNCHECKED_CAST")
    return when (model) {
        is DishModel -> cacheDishModel(realm, model)
        is RestaurantModel -> cacheRestaurantModel(realm, model, orderNumber ?: 0)
        is MenuModel -> cacheMenuModel(realm, model, orderNumber ?: 0)
        is OrderModel -> cacheOrderModel(realm, model)
        else -> model.cache(realm)
    } as Model
}

/**
 * The same as cacheModel(realm, model, orderNumber), called on the realm.
 */
@JvmName("cacheModelInRealm")
fun <Model : CachedRealmObject> Realm.cacheModel(model: Model, orderNumber: Int? = 0): Model =
        cacheModel(this, model, orderNumber)
