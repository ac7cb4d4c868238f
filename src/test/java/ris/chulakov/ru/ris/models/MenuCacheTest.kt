/*
 * Drives MenuCacheWriter directly with menus built by two helpers and reads the results back
 * through getRealm. The tests cover read-back order, full replacement, and a failed write leaving
 * the old cache in place.
 */
package ris.chulakov.ru.ris.models

import io.realm.RealmList
import io.realm.getRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ris.chulakov.ru.ris.network.usecases.MenuCacheWriter

/** The app's menu cache, written by its own cachers onto the Realm stand-in. */
@RunWith(RobolectricTestRunner::class)
class MenuCacheTest {

    /**
     * Each dish gets one variation, whose id is the dish id plus "-v", carrying the price.
     */
    private fun dish(id: String, name: String, price: Int) = DishModel().apply {
        this.id = id
        this.name = name
        variations = RealmList(VariationsItemModel().apply { this.id = "$id-v"; this.price = price })
    }

    private fun category(id: String, vararg dishes: DishModel) = MenuModel().apply {
        this.id = id
        name = id
        this.dishes = RealmList(*dishes)
    }

    @Test
    fun aCachedMenuReadsBackInOrderAndANewMenuReplacesTheOld() {
        MenuCacheWriter.apply(listOf(category("soups", dish("borsch", "Борщ", 300)),
                category("pizza", dish("margo", "Маргарита", 500))))

        val realm = getRealm()
        // This reads soups then pizza only if orderNumber follows the list's order.
        assertEquals(listOf("soups", "pizza"), MenuModel.findAll(realm).sortedBy { it.orderNumber }.map { it.id })
        val cached = DishModel.findById(realm, "margo")!!
        assertEquals("pizza", cached.categoryId)
        assertEquals(500, cached.variations!!.first()!!.price)

        // A menu without soups must remove it, and the same dish id must take the new price.
        MenuCacheWriter.apply(listOf(category("pizza", dish("margo", "Маргарита", 550))))
        assertNull(MenuModel.findById(realm, "soups"))
        assertEquals(550, DishModel.findById(realm, "margo")!!.variations!!.first()!!.price)
    }

    @Test
    fun aFailedWriteLeavesTheCachedMenuAsItWas() {
        MenuCacheWriter.apply(listOf(category("soups", dish("borsch", "Борщ", 300))))

        val broken = category("pizza", dish("borsch", "Другой борщ", 1))
        broken.dishes!!.add(null)
        // runCatching keeps a throw from ending the test, so the assertions below see what the
        // cache holds afterwards.
        runCatching { MenuCacheWriter.apply(listOf(broken)) }

        // The broken menu reused the id borsch under another name, so the old name shows none of
        // that write was kept.
        assertEquals("Борщ", DishModel.findById(getRealm(), "borsch")!!.name)
        assertEquals(listOf("soups"), MenuModel.findAll(getRealm()).map { it.id })
    }
}
