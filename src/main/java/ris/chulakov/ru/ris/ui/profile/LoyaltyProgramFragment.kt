/*
 * Shows the loyalty program by loading a fixed web address into a WebView with JavaScript enabled.
 * Navigation is routed through MyWebViewClient.
 */
package ris.chulakov.ru.ris.ui.profile

import android.os.Bundle
import android.view.View
import kotlinx.android.synthetic.main.loyalty_program_fmt.view.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.ui.profile.delivery.terms.MyWebViewClient

class LoyaltyProgramFragment : BaseFragment() {
    override val layoutResId: Int
        get() = R.layout.loyalty_program_fmt

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().loyalty_program_webview.settings.javaScriptEnabled = true
        requireView().loyalty_program_webview.webViewClient = MyWebViewClient()
        // DOM storage lets the page's scripts use localStorage and sessionStorage. It is set
        // before loadUrl so the first load already has it.
        requireView().loyalty_program_webview.settings.domStorageEnabled = true
        requireView().loyalty_program_webview.loadUrl("https://restaurant.example/bonus-system")

    }
}
