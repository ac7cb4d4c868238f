/*
 * Requests the delivery conditions as soon as the view exists and, on success, loads the delivery
 * terms link from UserPreferences into a WebView with JavaScript enabled. Failures are printed.
 */
package ris.chulakov.ru.ris.ui.profile.delivery.terms

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import io.reactivex.disposables.Disposable

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.BaseFragment

class TermsDeliveryFragment : BaseFragment() {
    override val layoutResId: Int = R.layout.fragment_terms_delivery

    val usecases =
            RisApplication
                    .appComponent
                    .baseUsecases() as DictionaryUsecases
    private var disposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One request per view creation; either callback disposes the stored subscription.
        disposable = usecases.getDeliveryConditions().subscribe({
            try {
                // JavaScript and the client are set before loadUrl so they apply to the loaded
                // page.
                requireView().findViewById<WebView>(R.id.webviewTermsDelivery).settings.javaScriptEnabled = true
                requireView().findViewById<WebView>(R.id.webviewTermsDelivery).webViewClient = MyWebViewClient()
                // Without a stored link nothing is loaded.
                UserPreferences.termsDeliveryLink?.let {
                    requireView().findViewById<WebView>(R.id.webviewTermsDelivery).loadUrl(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            disposable?.dispose()
        }, {
            it.printStackTrace()
            disposable?.dispose()
        })
    }
}
