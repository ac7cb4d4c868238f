/*
 * Holds a menu category stored in Realm with its dishes. The companion exposes the class for
 * primary-key lookups by id. Before caching, cacheTransform replaces an empty dish list with null,
 * or stamps each dish with this category's id. map turns the category into a list row, and
 * mapToListRepresentation places that row ahead of one row per dish.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import ris.chulakov.ru.ris.models.view.CategoryListRepresentation
import ris.chulakov.ru.ris.models.view.ListRepresentation
import ris.chulakov.ru.ris.utils.ext.isNullOrEmpty

open class MenuModel : RealmObject(), IdRealmObject, CachedRealmObject {
    companion object : PrimaryKeyIdRealmCompanionObject<MenuModel> {
        override val clazz: Class<MenuModel> = MenuModel::class.java
    }

    open var dishes: RealmList<DishModel>? = null
    @PrimaryKey
    override var id: String = ""
    open var imageUrl: String? = null
    open var italianName: String? = null
    open var name: String? = null
    open var orderNumber: Int? = 0

    // Drops an empty dish list and links every dish to this category before caching
    @Ignore
    override val cacheTransform: () -> Unit = {
        when {
            dishes.isNullOrEmpty() -> dishes = null
            else -> dishes!!.forEach { it.categoryId = id }
        }
    }

    /**
     * A null orderNumber becomes 0 here, the same value the field starts with.
     */
    fun map(): CategoryListRepresentation {
        return CategoryListRepresentation(
            categoryId = this.id,
            image = this.imageUrl,
            name = this.name,
            orderNumber = this.orderNumber ?: 0
        )
    }

    fun mapToListRepresentation(): List<ListRepresentation> {
        val list = mutableListOf<ListRepresentation>()
        list.add(this.map())
        // When dishes is null, including after cacheTransform cleared an empty list, the !! throws
        // a NullPointerException.
        list.addAll(dishes!!.map { it.map() })

        return list
    }
}
