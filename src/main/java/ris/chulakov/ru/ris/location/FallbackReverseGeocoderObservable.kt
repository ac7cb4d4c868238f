package ris.chulakov.ru.ris.location

import android.location.Address
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

/**
 * Reverse geocoding for when the device's Geocoder fails: asks the Google Geocoding web service
 * for the addresses at a point and emits them as one list of Address, then completes. A failed
 * request or an answer other than "OK" or "ZERO_RESULTS" is emitted as an error.
 */
class FallbackReverseGeocoderObservable(
        private val latitude: Double,
        private val longitude: Double,
        private val locale: Locale = Locale.getDefault()
) : ObservableOnSubscribe<List<Address>> {

    override fun subscribe(emitter: ObservableEmitter<List<Address>>) {
        val url = String.format(Locale.ENGLISH, GEOCODE_URL, latitude, longitude, locale.language)
        try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val json = JSONObject(response.body()?.string() ?: throw IOException("Empty answer"))
                val status = json.optString("status")
                if (status != "OK" && status != "ZERO_RESULTS") throw IOException("Geocoding status $status")
                val results = json.optJSONArray("results")
                val addresses = mutableListOf<Address>()
                for (i in 0 until (results?.length() ?: 0)) {
                    val result = results!!.getJSONObject(i)
                    val address = Address(locale)
                    address.setAddressLine(0, result.optString("formatted_address"))
                    result.optJSONObject("geometry")?.optJSONObject("location")?.let {
                        address.latitude = it.optDouble("lat")
                        address.longitude = it.optDouble("lng")
                    }
                    addresses.add(address)
                }
                if (!emitter.isDisposed) {
                    emitter.onNext(addresses)
                    emitter.onComplete()
                }
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) emitter.onError(e)
        }
    }

    companion object {
        private const val GEOCODE_URL =
                "https://maps.googleapis.com/maps/api/geocode/json?latlng=%1\$f,%2\$f&language=%3\$s"
    }
}
