/*
 * Loads a fixed page into a WebView once the view exists, with JavaScript on and MyWebViewClient
 * keeping every followed link inside the same view.
 */
package ris.chulakov.ru.ris.ui.profile

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.ui.profile.delivery.terms.MyWebViewClient

/**
 * Окно "О компании": the company's page, shown the way the loyalty programme's page is.
 */
class AboutCompanyFragment : BaseFragment() {
    /**
     * This layout must hold the about_company_webview WebView that onViewCreated looks up.
     */
    override val layoutResId: Int
        get() = R.layout.fragment_about_company

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webView = view.findViewById<WebView>(R.id.about_company_webview)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = MyWebViewClient()
        webView.loadUrl("https://restaurant.example/about")
    }
}
