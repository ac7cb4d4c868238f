/*
 * Runs an Android app under Robolectric and drives it from a text console. `main` runs one JUnit
 * test, `AppSession.run`, which keeps its own stack of activity controllers. Each input command
 * becomes clicks, typed text, key events, location fixes, pushes or intents. Every command is
 * followed by `settle`, which copies the starts and finishes that Robolectric recorded into the
 * stack, and then by `printScreen`. `DeviceGeocoder` is registered as a shadow and answers reverse
 * geocoding from the addresses that the `location` command adds.
 */
package ris.host

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import ris.chulakov.ru.ris.PushFirebaseMessagingService
import stub.backend.BackendServer
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Locale

/**
 * The start command's host: it plays the device and the user around the app. It starts the
 * backend stand-in, points the app at it, launches the manifest's launcher activity under
 * Robolectric and then reads lines from standard input (see README), printing after each what is
 * on screen. The app's own classes do everything else.
 */
object AppHost {
    @JvmStatic
    fun main(args: Array<String>) {
        // Set before JUnitCore runs, so Robolectric reads it when it builds its sandbox.
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val backend = BackendServer.start()
        // Set as a system property before the session starts, so the value is already there when
        // the app launches.
        System.setProperty("ris.baseUrl", backend.baseUrl())
        println("[host] backend at ${backend.baseUrl()}")
        // The whole interactive session is one JUnit test, so `runClasses` returns only after
        // `quit` or the end of input.
        val result = JUnitCore.runClasses(AppSession::class.java)
        result.failures.forEach { println("[host] ${it.trace}") }
        backend.stop()
        // Exits with 1 when the test failed, for example when an exception escapes outside the
        // per-command catch.
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * NATIVE graphics mode makes `View.draw` render real pixels, which `shot` needs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DeviceGeocoder::class])
class AppSession {

    /**
     * One entry per started activity; `requestCode` is -1 for a plain start, and `caller` is the
     * screen that asked for a result, which `finish` uses to send the result back.
     */
    private class Screen(val controller: ActivityController<out Activity>, val requestCode: Int, val caller: Screen?)

    /**
     * Activities in start order; the last one is on top and takes taps, back and printing.
     */
    private val stack = mutableListOf<Screen>()
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val top: Activity? get() = stack.lastOrNull()?.controller?.get()
    /**
     * Lets `printScreen` print each toast once, since the latest toast text stays the same across
     * later commands.
     */
    private var lastToast: CharSequence? = null
    /**
     * Compared by identity, so a request that Robolectric still reports as the last one is not
     * shown or answered twice.
     */
    private var answeredRequest: Any? = null
    /** The permission request on screen, with the activity that made it, till `allow` or `deny`. */
    private var pendingRequest: Pair<Activity, ShadowActivity.PermissionsRequest>? = null
    /**
     * The last URL handled for each WebView, so each loaded page is fetched once.
     */
    private val browsed = mutableMapOf<WebView, String>()

    @Test
    fun run() {
        // As the system does, the app's declared content providers start with it.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            // Each provider class is loaded by its declared name and attached under its manifest
            // authority before the launcher starts.
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        // A launcher activity is required; without one the test fails and `main` exits with 1.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(launcher, -1, null)
        settle()
        printScreen()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            // End of input (null) ends the session as `quit` does.
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            // For example, `tap Log in` gives the command `tap` and the argument `Log in`; a bare
            // command gets an empty argument.
            val command = line.substringBefore(' ')
            val argument = line.substringAfter(' ', "")
            try {
                when (command) {
                    "quit" -> break
                    "tap" -> tap(argument)
                    "type" -> type(argument.substringBefore(' '), argument.substringAfter(' ', ""))
                    "back" -> back()
                    "shot" -> shot(argument)
                    "location" -> location(argument)
                    "allow", "deny" -> answerPermissions(command == "allow")
                    "push" -> push(argument)
                    "open" -> app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(argument))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    else -> println("[host] unknown command: $command")
                }
            } catch (e: Exception) {
                // A failing command is only reported; `settle` and `printScreen` still run and the
                // loop goes on.
                println("[host] $command failed: $e")
            }
            settle()
            printScreen()
        }
    }

    private fun start(intent: Intent, requestCode: Int, caller: Screen?) {
        // A permission request arrives as a started activity with this action; it is handled as a
        // dialog, not pushed as a screen.
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return requestPermissions()
        // Explicit intents name their class; implicit ones, such as the VIEW intent from `open`,
        // are resolved through the package manager.
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        if (name == null) {
            println("[host] no activity for $intent")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name, true, app.classLoader) as Class<out Activity>
        // CLEAR_TASK tears down every screen, top first, before the new activity is built.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.toList().reversed().forEach { it.controller.pause().stop().destroy() }
            stack.clear()
        }
        // The previous top is paused and stopped unless it is already finishing; `finish` tears
        // that one down later.
        stack.lastOrNull()?.controller?.let { if (!it.get().isFinishing) it.pause().stop() }
        // `setup()` runs the activity through create, start, resume and visible, so it is on
        // screen when this returns.
        stack.add(Screen(Robolectric.buildActivity(cls, intent).setup(), requestCode, caller))
    }

    /** Lets the app's threads and main looper run, then starts and finishes activities as asked. */
    private fun settle() {
        // Each pass advances device time by 25 ms, so one command moves the clock 60 × 25 = 1500
        // ms.
        repeat(60) {
            // The device's clock goes on as the host waits, so delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            // After a start or a finish, the next pass runs at once, without the real-time sleep.
            var changed = false
            // Robolectric records each start twice: with its request code, and plainly.
            val started = top?.let { shadowOf(it).nextStartedActivityForResult }
            if (started != null) {
                // The plain copy is dropped only when it matches the for-result start by
                // `filterEquals`, so that start is not handled twice.
                shadowOf(app).peekNextStartedActivity()?.takeIf { it.filterEquals(started.intent) }
                        ?.let { shadowOf(app).nextStartedActivity }
                // The current top made the request, so it becomes the caller that receives the
                // result.
                start(started.intent, started.requestCode, stack.last())
                changed = true
            } else {
                // Starts with no request code, such as those from `open` or a notification's
                // PendingIntent, get no caller.
                shadowOf(app).nextStartedActivity?.let { start(it, -1, null); changed = true }
            }
            browse()
            // `filter` copies the list first, so `finish` can remove entries from the stack while
            // this loops.
            stack.filter { it.controller.get().isFinishing }.forEach { finish(it); changed = true }
            // The real sleep gives the app's background threads time to post work before the next
            // pass.
            if (!changed) Thread.sleep(25)
        }
    }

    /**
     * The system's permission dialog: what is granted already is answered at once; otherwise the
     * request waits for `allow` or `deny`.
     */
    private fun requestPermissions() {
        val activity = top ?: return
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request === answeredRequest) return
        answeredRequest = request
        pendingRequest = activity to request
        // When every permission is already granted, the request is answered at once and nothing is
        // printed for the user to answer.
        if (request.requestedPermissions.all { app.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            answerPermissions(true)
        } else {
            println("[host] permission request: ${request.requestedPermissions.joinToString()} (allow or deny)")
        }
    }

    private fun answerPermissions(allow: Boolean) {
        // `allow` or `deny` with no pending request only prints a message.
        val (activity, request) = pendingRequest ?: return println("[host] no permission request")
        pendingRequest = null
        // `deny` grants nothing, so each result is whatever was already granted; a partly granted
        // request prints "denied" but still passes the per-permission results.
        if (allow) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val results = request.requestedPermissions.map { app.checkSelfPermission(it) }
        println("[host] permission request: ${request.requestedPermissions.joinToString()} -> " +
                if (results.all { it == PackageManager.PERMISSION_GRANTED }) "granted" else "denied")
        // The requesting activity may be destroyed before the user answers; then no callback is
        // made.
        if (!activity.isDestroyed) {
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results.toIntArray())
        }
    }

    private fun finish(screen: Screen) {
        val activity = screen.controller.get()
        // Checked before removal, because afterwards the stack's last entry is a different screen.
        val wasTop = screen === stack.last()
        screen.controller.pause().stop().destroy()
        stack.remove(screen)
        val caller = screen.caller
        // A result goes back only for a start made with a request code whose caller is still on
        // the stack; it carries the `setResult` values of the finished activity.
        if (screen.requestCode >= 0 && caller != null && caller in stack) {
            val shadow = shadowOf(activity)
            shadowOf(caller.controller.get()).receiveResult(
                    activity.intent, shadow.resultCode, shadow.resultIntent)
        }
        // Only when the finished screen was on top does the one below restart and resume.
        if (wasTop) stack.lastOrNull()?.controller?.restart()?.resume()
    }

    /** The back key goes to the window on top: a dialog or a popup closes, else the activity has it. */
    private fun back() {
        val window = roots().lastOrNull() ?: return
        // If the activity's own window is on top, `onBackPressed` handles the key; if that
        // finishes the activity, `settle` removes it from the stack.
        if (window === top?.window?.decorView) return top!!.onBackPressed()
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    /** The windows on screen, bottom first: the top activity's, then its dialogs and popups. */
    private fun roots(): List<View> {
        val activity = top ?: return emptyList()
        // The list of attached window roots is read by reflection from the framework's hidden
        // window-manager singleton.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val all = global.getDeclaredField("mViews").apply { isAccessible = true }
                .get(global.getMethod("getInstance").invoke(null)) as List<*>
        // A dialog's view context can wrap the activity in other context wrappers, so it is
        // unwrapped before it is compared.
        return all.filterIsInstance<View>().filter { it.isShown && (it === activity.window.decorView || it.context.unwrap() === activity) }
    }

    /**
     * Stops at an Activity, which is itself a ContextWrapper, or at the first context that is not
     * a wrapper.
     */
    private fun Context.unwrap(): Context = if (this is android.content.ContextWrapper && this !is Activity) baseContext.unwrap() else this

    /** The device's browser engine for pages of this machine: a redirect goes to the page's client. */
    private fun browse() {
        for (view in roots().flatMap { all(it).toList() }.filterIsInstance<WebView>()) {
            val url = shadowOf(view).lastLoadedUrl ?: continue
            // Only pages on the local machine are fetched, and each URL only once per view.
            if (browsed[view] == url || Uri.parse(url).host != "127.0.0.1") continue
            browsed[view] = url
            val connection = URL(url).openConnection() as HttpURLConnection
            // Redirects are not followed, so the Location header can be read and passed to the
            // page's client, as a browser would on a redirect.
            connection.instanceFollowRedirects = false
            val location = connection.getHeaderField("Location")
            connection.disconnect()
            @Suppress("DEPRECATION")
            if (location != null) shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, location)
        }
    }

    private fun all(view: View): Sequence<View> = sequence {
        // A hidden view skips its whole subtree; a parent is yielded before its children.
        if (!view.isShown) return@sequence
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(all(view.getChildAt(i)))
    }

    /**
     * An unset id, or one with no resource entry name, gives null instead of throwing.
     */
    private fun idName(view: View): String? =
            if (view.id == View.NO_ID || view.id == 0) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun find(target: String): View? {
        // Three passes in order: exact text, then id name, then case-insensitive substring. So
        // `Save` matches a "Save" button before a "Save changes" label.
        val views = roots().reversed().flatMap { all(it).toList() }
        return views.lastOrNull { it is TextView && it.text?.toString() == target }
                ?: views.lastOrNull { idName(it) == target }
                ?: views.lastOrNull { it is TextView && it.text?.toString()?.contains(target, true) == true }
    }

    private fun tap(target: String) {
        var view: View? = find(target) ?: return println("[host] nothing on screen is \"$target\"")
        // Climbs from the matched view to its first clickable ancestor.
        while (view != null && !view.isClickable) {
            // A row of a list (a spinner's drop-down, say) is clicked through its list.
            val list = view.parent as? AbsListView
            if (list != null) {
                // A row is clicked through its list, so the list's item-click listener gets the
                // row's position and id.
                val position = list.getPositionForView(view)
                list.performItemClick(view, position, list.getItemIdAtPosition(position))
                return
            }
            view = view.parent as? View
        }
        (view ?: find(target))!!.performClick()
    }

    private fun type(id: String, text: String) {
        // Matched only by id name; if the last view with that id is not an EditText, the command
        // reports that no field was found.
        val view = roots().flatMap { all(it).toList() }.lastOrNull { idName(it) == id } as? EditText
                ?: return println("[host] no text field \"$id\"")
        view.requestFocus()
        view.setText(text)
        // The line ends as the keyboard's action key ends it.
        view.onEditorAction(view.imeOptions and EditorInfo.IME_MASK_ACTION)
    }

    private fun shot(path: String) {
        // The topmost window is drawn, which is a dialog when one is open; each side is at least 1
        // because `createBitmap` rejects a zero size.
        val view = roots().last()
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(File(path)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[host] saved $path")
    }

    /** `<lat> <lon> [<city>, <street>, <house>]`: the device's last location, and what its geocoder knows there. */
    private fun location(argument: String) {
        val words = argument.split(' ')
        // For example, `55.75 37.61 Town, Main St, 5` gives the coordinates 55.75 and 37.61 and
        // the place [Town, Main St, 5].
        val coordinates = words.take(2).map { it.toDouble() }
        val place = words.drop(2).joinToString(" ").split(',').map { it.trim() }
        // Each call with an address adds to the list and never replaces an earlier entry; the
        // geocoder then picks by distance.
        if (place.size == 3) DeviceGeocoder.known += Address(Locale.getDefault()).apply {
            latitude = coordinates[0]
            longitude = coordinates[1]
            locality = place[0]
            thoroughfare = place[1]
            subThoroughfare = place[2]
            featureName = place[2]
            setAddressLine(0, "${place[1]}, ${place[2]}, ${place[0]}")
            // Neither is given; the app reads the street and house only when they are set.
            postalCode = ""
            countryName = ""
        } else if (place != listOf("")) println("[host] an address is given as <city>, <street>, <house>")
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Both providers get the same fix, so the app receives it whichever provider it listens
        // to.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(manager).setProviderEnabled(provider, true)
            shadowOf(manager).simulateLocation(Location(provider).apply {
                latitude = coordinates[0]
                longitude = coordinates[1]
                // Stamped with the current wall time, so the fix counts as fresh.
                time = System.currentTimeMillis()
            })
        }
    }

    /** The messaging host delivers a message with this link; the user then taps its notification. */
    private fun push(deepLink: String) {
        // The service is created and started as the system would before it gets the message.
        val service = Robolectric.setupService(PushFirebaseMessagingService::class.java)
        // The link goes under the data key "deeplink".
        service.onMessageReceived(RemoteMessage.Builder("host@fcm.googleapis.com").addData("deeplink", deepLink).build())
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only the newest posted notification is used; sending its content intent records a start
        // that the next `settle` picks up.
        val notification = shadowOf(manager).allNotifications.lastOrNull() ?: return println("[host] no notification")
        println("[host] notification on channel ${notification.channelId}")
        notification.contentIntent?.send()
    }

    private fun printScreen() {
        val activity = top ?: return println("[host] no activity")
        println("[screen] ${activity.javaClass.simpleName}")
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.fragments.filter { it.isVisible }
                    .forEach { println("[fragment] ${it.javaClass.simpleName}") }
        }
        for (root in roots()) {
            for (view in all(root)) {
                if (view !is TextView) continue
                // Blank text views are skipped, except EditTexts with a hint, which print as
                // "(hint)", for example "(Email) #email".
                val text = view.text?.toString()?.takeIf { it.isNotBlank() }
                        ?: (view as? EditText)?.hint?.let { "($it)" } ?: continue
                val id = idName(view)?.let { " #$it" } ?: ""
                // Newlines become spaces, so each view prints on one line.
                println("  ${text.replace('\n', ' ')}$id")
            }
        }
        ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let {
            lastToast = it
            println("[toast] $it")
        }
    }
}

/** The device's geocoder: it knows the addresses that `location` gave, each for points within 100 m of it. */
@Implements(Geocoder::class)
class DeviceGeocoder {
    /**
     * Shared by every geocoder shadow in the run; entries are only ever added.
     */
    companion object {
        val known = mutableListOf<Address>()
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        // `distanceBetween` writes metres into `distance[0]`; the same array is reused for each
        // address.
        val distance = FloatArray(1)
        // For example, with known addresses 40 m and 250 m away, only the 40 m one is returned;
        // matches are sorted nearest first and cut to `maxResults`.
        return known.map { address ->
            Location.distanceBetween(latitude, longitude, address.latitude, address.longitude, distance)
            distance[0] to address
        }.filter { it.first <= 100 }.sortedBy { it.first }.take(maxResults).map { it.second }
    }
}
