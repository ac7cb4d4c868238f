/*
 * Computes the great-circle distance between two latitude and longitude pairs given in degrees,
 * converting them to radians first and logging each result under the tag distance result.
 */
package ris.chulakov.ru.ris.utils

import android.util.Log

import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

// Haversine distance in kilometres
fun calculateDistance(
	lat1: Double,
	lon1: Double,
	lat2: Double,
	lon2: Double
): Double {
	val radlat1 = lat1 * PI / 180
	val radlat2 = lat2 * PI / 180
	val radlon1 = lon1 * PI / 180
	val radlon2 = lon2 * PI / 180
	val a = sin((radlat2 - radlat1) / 2).pow(2.0) +
			cos(radlat1) * cos(radlat2) * sin((radlon2 - radlon1) / 2).pow(2.0)
	// Dividing by 1000 turns metres into kilometres; one degree of latitude gives about 111.2.
	val dist = 2 * asin(sqrt(a)) * 6372795 / 1000
	Log.i("distance result", dist.toString())
	return dist
}
