/*
 * Shows delivery terms in a WebView only after the button is pressed. Each press reveals the
 * WebView and requests the delivery conditions. On success it enables JavaScript, sets the client
 * and loads the link held in UserPreferences. Errors from the request or from the WebView setup
 * are printed.
 */
package ris.chulakov.ru.ris.ui.profile.delivery.terms

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button

import io.reactivex.disposables.Disposable

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.BaseFragment

class RaketaTermsDeliveryScreen : BaseFragment() {
    override val layoutResId: Int = R.layout.fragment_raketa_terms_delivery

    val usecases =
            RisApplication
                    .appComponent
                    .baseUsecases() as DictionaryUsecases
    var disposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each click starts a new request and overwrites disposable with it.
        view.findViewById<Button>(R.id.showOnMap).setOnClickListener {
            requireView().findViewById<WebView>(R.id.webview_raketa_delivery).visibility = View.VISIBLE
            // The emitted value is not read; the page URL is taken from
            // UserPreferences.termsDeliveryLink once the request succeeds.
            disposable = usecases.getDeliveryConditions().subscribe({
                // requireView throws IllegalStateException once the view is gone; the catch prints
                // it instead of crashing.
                try {
                    requireView().findViewById<WebView>(R.id.webview_raketa_delivery).settings.javaScriptEnabled = true
                    requireView().findViewById<WebView>(R.id.webview_raketa_delivery).webViewClient = MyWebViewClient()
                    // A null link leaves the WebView blank.
                    UserPreferences.termsDeliveryLink?.let {
                        requireView().findViewById<WebView>(R.id.webview_raketa_delivery).loadUrl(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Disposes the stored subscription after the first success, so later emissions are
                // not handled.
                disposable?.dispose()
            }, {
                it.printStackTrace()
                disposable?.dispose()
            })
        }
    }
}
