/*
 * Drives the push service directly with a hand-built RemoteMessage under Robolectric, then
 * inspects what it posted through the shadow NotificationManager. Each test first touches the test
 * backend, installs the providers and sets the city to "2"; the dish test also loads the menu
 * through DictionaryUsecases before the push arrives. The notification's content PendingIntent is
 * unwrapped to the intent a tap would deliver, and that intent is given to a newly built
 * HomeActivity to see which screen it starts next.
 */
package ris.chulakov.ru.ris.ui

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ris.chulakov.ru.ris.PushFirebaseMessagingService
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.TestBackend
import ris.chulakov.ru.ris.await
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.installProviders
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.menu.dish.DishDetailsScreen
import ris.chulakov.ru.ris.waitUntil

/** Job 16: a push posts a notification whose tap opens the link it carries. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * A getter rather than a stored value, so each read asks the application of the current test
     * for its service.
     */
    private val manager get() = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        // Read only for its effect: it makes the TestBackend object initialize before
        // installProviders runs.
        TestBackend.server
        installProviders()
        UserPreferences.city = "2"
    }

    private fun push(data: Map<String, String>) {
        // setupService creates the service and runs its onCreate, as the system would before
        // delivering a message.
        val service = Robolectric.setupService(PushFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("test@fcm.googleapis.com").setData(data).build())
    }

    @Test
    fun aDishPushOpensThatDishWhenTapped() {
        (RisApplication.appComponent.baseUsecases() as DictionaryUsecases).getMenu().await()
        push(mapOf("deeplink" to "lukapizzaapp://Dish/102"))

        // single() fails the test if the push posted no notification or more than one.
        val notification = shadowOf(manager).allNotifications.single()
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        // The last intent saved on the content PendingIntent is what a tap on the notification
        // would send.
        val tap = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(HomeActivity::class.java.name, tap.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, tap).setup().get()
        // HomeActivity hands the link on later than setup, so the test polls until it has started
        // something.
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val started = shadowOf(home).nextStartedActivity
        assertEquals(DishDetailsScreen::class.java.name, started.component!!.className)
        // The 102 at the end of the link must arrive as the extra::dish_id string.
        assertEquals("102", started.getStringExtra("extra::dish_id"))
    }

    @Test
    fun aPushWithoutALinkGoesToTheDefaultChannel() {
        push(emptyMap())

        val notification = shadowOf(manager).allNotifications.single()
        // With no data at all the service still posts, on RIS_CHANNEL_ID, and that channel must
        // have been created.
        assertEquals(PushFirebaseMessagingService.RIS_CHANNEL_ID, notification.channelId)
        assertNotNull(manager.getNotificationChannel(notification.channelId))
    }
}
