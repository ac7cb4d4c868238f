/*
 * Runs the launch path from SplashActivity, and from SplashViewModel directly, with the test
 * backend reached through the installed providers. A device placed within the city leads to
 * HomeActivity with city "2" stored; a location permission answered as denied, by calling
 * onRequestPermissionsResult by hand, leads to SelectCityScreen started for a result with no city
 * stored. The third test calls updateData twice on one view model and expects both rounds to end
 * on GoToMainScreenCommand.
 */
package ris.chulakov.ru.ris.ui

import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.installProviders
import ris.chulakov.ru.ris.placeDevice
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.splash.SelectCityScreen
import ris.chulakov.ru.ris.ui.splash.SplashActivity
import ris.chulakov.ru.ris.ui.splash.data.EmptyCommand
import ris.chulakov.ru.ris.ui.splash.data.GoToMainScreenCommand
import ris.chulakov.ru.ris.ui.splash.data.SplashViewModel
import ris.chulakov.ru.ris.waitUntil

/** Job 1: the app's start, from the launcher activity to the home screen or the city choice. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.server
        installProviders()
    }

    @Test
    fun aDeviceInKrasnodarGoesStraightHomeWithKrasnodarChosen() {
        // The test expects these coordinates to resolve to city 2.
        placeDevice(45.04, 38.98)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals("2", UserPreferences.city)
    }

    @Test
    fun withoutTheLocationPermissionTheCityIsAsked() {
        // No placeDevice here; the splash is expected to request a permission instead of going on.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        waitUntil { shadowOf(splash).lastRequestedPermission != null }
        val request = shadowOf(splash).lastRequestedPermission
        // Each permission asked is answered as denied, with a result array the same size as the
        // request.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })

        waitUntil { shadowOf(splash).peekNextStartedActivityForResult() != null }
        val started = shadowOf(splash).nextStartedActivityForResult
        assertEquals(SelectCityScreen::class.java.name, started.intent.component!!.className)
        assertEquals("", UserPreferences.city)
    }

    @Test
    fun aSplashCreatedAgainOnItsKeptViewModelStillGoesHome() {
        UserPreferences.city = "2"
        val model = SplashViewModel(app)
        model.updateData()
        // The first round shows the model reaches GoToMainScreenCommand at all before the rerun.
        waitUntil { model.splashScreenLiveData.value == GoToMainScreenCommand }

        // A rotated splash calls updateData again on the view model it keeps.
        model.splashScreenLiveData.value = EmptyCommand
        // With the value reset to EmptyCommand, the next wait can only pass on a
        // GoToMainScreenCommand posted by this second call.
        model.updateData()
        waitUntil(10_000) { model.splashScreenLiveData.value == GoToMainScreenCommand }
    }
}
