/*
 * Loads the add-card payment page in a WebView and closes itself once navigation reaches an
 * outcome address. The address comes from UserPreferences.addCardLink, and the outcome is left in
 * UserPreferences.orderStatus for whoever reads it after the screen finishes.
 */
package ris.chulakov.ru.ris.ui.profile

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_terms_delivery.view.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.utils.ext.finish

class AddCardFragment : BaseFragment() {
    override val layoutResId: Int
        get() = R.layout.fragment_terms_delivery

    val usecases: DictionaryUsecases =
        RisApplication.appComponent.baseUsecases()


    private var disposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
      requireView().webviewTermsDelivery.settings.javaScriptEnabled = true

        requireView().webviewTermsDelivery.webViewClient = MyWebViewClient()

        // The page loads only when a link is stored, and the link is overwritten right afterwards,
        // so a later opening does not show the same page again.
        UserPreferences.addCardLink?.let {
            requireView().webviewTermsDelivery.loadUrl(it)
        }
        UserPreferences.addCardLink = ""
    }

    // Closes the screen once the payment page redirects to the success or failure address
    private  inner class  MyWebViewClient: WebViewClient(){
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            if (request.url.toString().contains("google",true)) {
                UserPreferences.orderStatus = 4
                finish()
            }
            else if (request.url.toString().contains("yandex",true)) {
                UserPreferences.orderStatus = 5
                finish()
            }
            view.loadUrl(request.url.toString())
            return true
        }

        /**
         * The same rules apply to this String form, which Android calls on versions before API 24.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.contains("google",true)) {
                UserPreferences.orderStatus = 4
                finish()
            }
            else if (url.contains("yandex",true)) {
                UserPreferences.orderStatus = 5
                finish()
            }
            view.loadUrl(url)

            return true
        }
    }
}
