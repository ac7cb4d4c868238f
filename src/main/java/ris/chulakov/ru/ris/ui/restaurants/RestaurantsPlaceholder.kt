/*
 * Loading screen for the restaurants section: one second after each start it asks the host
 * HomeActivity to show the real restaurants screen.
 */
package ris.chulakov.ru.ris.ui.restaurants

import android.os.Handler

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.home.HomeScreens

class RestaurantsPlaceholder: BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_loading

    override val titleResId = R.string.title_screen_restaurants

    override fun onStart() {
        super.onStart()

        Handler().postDelayed({

            try {
                val screen: Any? = activity
                if (screen is HomeActivity) {

                    // Checked again after the delay, so a user who changed sections in the
                    // meantime is not sent back to restaurants.
                    if (screen.current == HomeScreens.RESTAURANT) {
                        screen.showRestaurants()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }, 1000)
    }
}
