/*
 * Fills the "about the app" page: the version label gets the build's version name through a
 * formatted string resource, and tapping the logo hands a fixed web address to whichever app
 * handles ACTION_VIEW. startActivity throws ActivityNotFoundException if no installed app can view
 * that address.
 */
package ris.chulakov.ru.ris.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import kotlinx.android.synthetic.main.fragment_about_app.view.*
import ris.chulakov.ru.ris.BuildConfig
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.ui.base.BaseFragment

/**
 * Окно "О приложении"
 */
class AboutAppFragment : BaseFragment() {
    override val layoutResId: Int
        get() = R.layout.fragment_about_app

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().version.text = getString(R.string.label_version, BuildConfig.VERSION_NAME)
        requireView().logoLg.setOnClickListener {
           val browserIntent =  Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/"))
            startActivity(browserIntent)
        }
    }
}
