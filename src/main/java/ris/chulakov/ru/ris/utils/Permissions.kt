/*
 * Location helpers: a shared pair of location permission names, a test that GPS or network
 * location is on, and grant and rationale checks on Activity whose Fragment versions forward to
 * the host activity.
 */
package ris.chulakov.ru.ris.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

val PERMISSIONS_LOCATION: Array<out String> by lazy {
    arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
}

fun Context.isGpsEnable(): Boolean {
    val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}

/**
 * True only if every listed permission is granted; with no arguments, all() gives true.
 */
fun Activity.arePermissionsGranted(vararg permissions: String): Boolean =
    permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

/**
 * Returns false when the fragment has no activity.
 */
fun Fragment.arePermissionsGranted(vararg permissions: String): Boolean =
    activity?.arePermissionsGranted(*permissions) ?: false


/**
 * True if any one permission needs a rationale; with no arguments it gives false.
 */
fun Activity.shouldShowRationale(vararg permissions: String): Boolean =
    permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }


fun Fragment.shouldShowRationale(vararg permissions: String): Boolean =
    activity?.shouldShowRationale(*permissions) ?: false
