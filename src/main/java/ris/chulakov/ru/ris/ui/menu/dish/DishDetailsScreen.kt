/*
 * Full-screen dialog activity for one dish, hosting the fragment tagged with DishDetailsFragment's
 * class name. Its companion launch puts the dish id into a bundle and starts the activity with
 * that bundle both as extras and as start options, so a shared-element transition can run when a
 * view is passed.
 */
package ris.chulakov.ru.ris.ui.menu.dish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import org.jetbrains.anko.intentFor
import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class DishDetailsScreen: FullScreenDialogScreen() {

    override fun getFragmentTag() = DishDetailsFragment::class.java.name!!

    companion object {
        fun launch(activity: Activity, sharedView: View?, dishId: String) {
            val intent = activity.intentFor<DishDetailsScreen>()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // With a shared view, the dish id also serves as the transition name, and a null
            // options bundle falls back to an empty Bundle.
            val bundle = if (sharedView != null)
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, dishId).toBundle() ?: Bundle()
            else Bundle()
            bundle.putString(Extras.DISH_ID, dishId)
            intent.putExtras(bundle)
            activity.startActivity(intent, bundle)
        }
    }
}
