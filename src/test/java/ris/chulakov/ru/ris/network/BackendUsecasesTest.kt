/*
 * Runs the usecases that the app's component builds against the test backend, and checks what they
 * cache and what they answer. Cities and the menu are fetched and must land in Realm. The first
 * variation of a dish is then added twice and removed once, and each call answers the cart total
 * as text.
 */
package ris.chulakov.ru.ris.network

import io.realm.getRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.await
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.CityModel
import ris.chulakov.ru.ris.models.DishModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases

/** The app's usecases, as its Dagger component builds them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendUsecasesTest {

    private lateinit var usecases: DictionaryUsecases

    @Before
    fun setUp() {
        TestBackend.server
        // The component hands out its usecases under another type, so this cast fails at once if
        // they are not DictionaryUsecases.
        usecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases
    }

    @Test
    fun citiesAndMenuAreCachedAndADishGoesIntoTheCartAndBack() {
        usecases.updateCites().await()
        assertFalse(CityModel.findAll(getRealm()).isEmpty())

        val menu = usecases.getMenu().await()
        val dish = menu.first { !it.dishes.isNullOrEmpty() }.dishes!!.first()
        val variation = dish.variations!!.first()!!
        assertTrue(DishModel.findById(getRealm(), dish.id) != null)

        // With price p the answers go p, 2p, then p again. The first add also leaves a non-empty
        // trackId in the preferences.
        assertEquals(variation.price!!.toString(), usecases.addDishInOrder(variation.id).await())
        assertTrue(UserPreferences.trackId!!.isNotEmpty())
        assertEquals((2 * variation.price!!).toString(), usecases.addDishInOrder(variation.id).await())
        assertEquals(variation.price!!.toString(), usecases.decrementDish(variation.id).await())
    }
}
