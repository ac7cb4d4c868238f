package ris.chulakov.ru.ris

import android.Manifest
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.Flowable
import io.reactivex.Single
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/**
 * The backend stand-in, started once and set as the app's base URL before a test first builds the
 * app's component. Every test that reaches the network reads it first.
 */
object TestBackend {
    val server: BackendServer = BackendServer.start().also {
        System.setProperty("ris.baseUrl", it.baseUrl())
    }
}

/** As the system does when the app starts, creates the content providers its manifest declares. */
fun installProviders() {
    val app = RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
    }
}

/** The shown text views under this view, depth first. */
fun View.texts(): List<TextView> = when {
    !isShown -> emptyList()
    this is TextView -> listOf(this)
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The texts shown under this view, depth first. */
fun View.shown(): List<String> = texts().map { it.text.toString() }

/** Grants the location permission and puts the device, as its GPS reports it, at this point. */
fun placeDevice(latitude: Double, longitude: Double) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    })
}

/** Clicks the shown view with this text, or its nearest clickable parent, as a finger would. */
fun View.tap(text: String) {
    texts().filter { it.text.toString() == text }
            .firstNotNullOf { shown -> generateSequence<View>(shown) { it.parent as? View }.firstOrNull { it.isClickable } }
            .performClick()
}

/**
 * Runs the main looper, where the app's Rx chains deliver, until the condition holds. On a timeout
 * the failure names what the main looper holds and where the app's other threads stand.
 */
fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("Timed out waiting\n" + waitState())
        Thread.sleep(10)
    }
}

private fun waitState(): String {
    val queue = StringBuilder()
    Looper.getMainLooper().dump({ queue.append(it).append('\n') }, "")
    val threads = Thread.getAllStackTraces().filter { (thread, stack) ->
        thread !== Thread.currentThread() && stack.any { it.className.matches(Regex("^(ris|stub|okhttp3|io\\.realm|retrofit2)\\..*")) }
    }
    return queue.toString() + threads.entries.joinToString("\n") { (thread, stack) ->
        "${thread.name} ${thread.state}\n  " + stack.take(25).joinToString("\n  ")
    }
}

/** The single's value, or its error thrown, with the main looper run meanwhile. */
fun <T> Single<T>.await(): T = toFlowable().await()

/** The flowable's first value, or its error thrown, with the main looper run meanwhile. */
fun <T> Flowable<T>.await(): T {
    var result: Result<T>? = null
    val disposable = take(1).subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
    waitUntil { result != null }
    disposable.dispose()
    return result!!.getOrThrow()
}
