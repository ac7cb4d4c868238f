/*
 * Inflates the toolbar screen's layout through a context themed with AppTheme, so a missing
 * resource or an inflation error fails the test, then checks the two ids the screen uses.
 */
package ris.chulakov.ru.ris

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's manifest, theme and compiled resources, as aapt builds them, reach Robolectric. */
@RunWith(RobolectricTestRunner::class)
class AppResourcesTest {

    @Test
    fun toolbarScreenLayoutInflatesWithTheAppTheme() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val view = LayoutInflater.from(context).inflate(R.layout.activity_toolbar, null)

        // The is check fails both when the id is missing and when the view under it is not a
        // Toolbar.
        assertTrue(view.findViewById<Toolbar>(R.id.mainToolbar) is Toolbar)
        assertNotNull(view.findViewById(R.id.container_fragments))
    }
}
