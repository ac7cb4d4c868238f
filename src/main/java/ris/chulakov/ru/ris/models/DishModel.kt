/*
 * Defines a Realm-stored dish with a string primary key, optional texts and flags, and nullable
 * lists of variation and recommended items. Before the dish is cached, cacheTransform gives each
 * nested item this dish's id. The companion's clear also empties both nested item tables. map
 * turns the dish into the list-view representation.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import ris.chulakov.ru.ris.models.view.DishListRepresentation
import ris.chulakov.ru.ris.utils.ext.isNullOrEmpty

open class DishModel : RealmObject(),
        IdRealmObject,
        CachedRealmObject
{

    @PrimaryKey
    override var id: String = ""

    // Links nested items to this dish; empty lists are stored as null.
    @Ignore
    override val cacheTransform: () -> Unit = {
        if (variations.isNullOrEmpty()) {
            variations = null
        } else {
            variations!!.forEach { it.dishId = id }
        }

        if (recommendedDishes.isNullOrEmpty()) {
            recommendedDishes = null
        } else {
            recommendedDishes!!.forEach { it.dishId = id }
        }
    }

    companion object : PrimaryKeyIdRealmCompanionObject<DishModel> {
        override val clazz: Class<DishModel> = DishModel::class.java

        /**
         * Runs the base clearing for dishes first, then clears the variation and recommended item
         * tables as well.
         */
        override fun clear(realm: Realm) {
            super.clear(realm)
            VariationsItemModel.clear(realm)
            RecommendedItemModel.clear(realm)
        }
    }

    open var categoryId: String? = null
    open var name: String? = null

    open var description: String? = null
    open var isNew: Boolean = false
    open var isHot: Boolean = false

    open var imageUrl: String? = null
    open var imagePreviewUrl: String? = null

    open var variations: RealmList<VariationsItemModel>? = null
    open var recommendedDishes: RealmList<RecommendedItemModel>? = null

    // Keeps only variations priced above zero, treating a null price as 0. For example, prices [0,
    // 250, null, 300] give [250, 300]. The result is null when variations is null.
    private fun getCost(): List<Int>? =
        variations?.filter { (it.price ?: 0) > 0 }?.map { it.price ?: 0 }

    // Expects variations to hold at least one item, because the first variation's id is passed
    // along as the default selection.
    fun map(): DishListRepresentation {
        return DishListRepresentation(
            this.id, this.name, this.imageUrl,
            this.getCost(), this.variations!![0]!!.id,
            this.isNew, this.isHot
        )
    }

}
