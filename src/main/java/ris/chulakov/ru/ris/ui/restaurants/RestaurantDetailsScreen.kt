/*
 * Full-screen dialog screen for the restaurant details fragment, started through launch with the
 * restaurant id as an intent extra.
 */
package ris.chulakov.ru.ris.ui.restaurants

import android.content.Context

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask

import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class RestaurantDetailsScreen: FullScreenDialogScreen() {

    override fun getFragmentTag(): String = RestaurantDetailsFragment::class.java.name

    companion object {
        fun launch(context: Context, restaurantId: String) {
            // newTask adds FLAG_ACTIVITY_NEW_TASK, so the launch also works from a context that is
            // not an activity.
            context.startActivity(context.intentFor<RestaurantDetailsScreen>(Extras.RESTAURANT_ID to restaurantId).newTask())
        }
    }
}
