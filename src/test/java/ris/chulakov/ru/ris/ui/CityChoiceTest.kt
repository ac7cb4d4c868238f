/*
 * Checks the city-choice screen against cities cached from the backend. setUp fetches and awaits
 * the cities before any screen is built, so the list can show them. One test taps a city and reads
 * what is stored and how the screen ends. The other binds every row through one view holder to see
 * which city carries the mark.
 */
package ris.chulakov.ru.ris.ui

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.await
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.tap
import ris.chulakov.ru.ris.texts
import ris.chulakov.ru.ris.ui.splash.CityViewHolder
import ris.chulakov.ru.ris.ui.splash.SelectCityScreen

/** Job 2: the city list offers the backend's cities, and the one picked is kept. */
@RunWith(RobolectricTestRunner::class)
class CityChoiceTest {

    @Before
    fun setUp() {
        TestBackend.server
        (RisApplication.appComponent.baseUsecases() as DictionaryUsecases).updateCites().await()
    }

    @Test
    fun theCityPickedIsStoredAndTheScreenClosesWithOk() {
        val screen = Robolectric.buildActivity(SelectCityScreen::class.java).setup().get()
        val root = screen.window.decorView

        assertTrue(root.texts().map { it.text.toString() }.containsAll(listOf("Ростов-на-Дону", "Краснодар", "Ставрополь")))
        root.tap("Ставрополь")

        // The preference holds the picked city's id as a string, not its name.
        assertEquals("3", UserPreferences.city)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun onlyTheSavedCityIsMarkedThoughOneRowShowsEachInTurn() {
        UserPreferences.city = "2"
        val list = Robolectric.buildActivity(SelectCityScreen::class.java).setup().get().requireViewById<RecyclerView>(R.id.list)
        val adapter = list.adapter!!
        // One holder is rebound for each position, so a mark left from an earlier city would carry
        // over to the next. Binding must clear the mark as well as set it.
        val row = adapter.createViewHolder(list, 0) as CityViewHolder

        val marked = (0 until adapter.itemCount).mapNotNull {
            adapter.bindViewHolder(row, it)
            // Index 2 of compoundDrawables is the right-hand drawable; a row counts as marked when
            // it has one.
            row.cityName.text.toString().takeIf { row.cityName.compoundDrawables[2] != null }
        }
        assertEquals(listOf("Краснодар"), marked)
    }
}
