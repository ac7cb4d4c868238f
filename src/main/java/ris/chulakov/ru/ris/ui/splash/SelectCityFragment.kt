/*
 * Full-screen city picker that lists cities through the shared adapter. On a pick it stores the
 * new city and closes with RESULT_OK. Only when the city actually changed does it first clear
 * cached promotions and news and request a track id.
 */
package ris.chulakov.ru.ris.ui.splash

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.disposables.Disposable
import io.realm.getRealm

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.NewsModel
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.network.usecases.UserUsecases
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.utils.ext.finishWithResult

class SelectCityFragment : BaseFragment(), OnCityHolderListener {

    private var disposable: Disposable? = null
    private val usecases = RisApplication.appComponent.baseUsecases() as UserUsecases

    override val layoutResId: Int = R.layout.fragment_recycler
    private val adapter = CityAdapter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = this.view!!.findViewById<RecyclerView>(R.id.list)
        recycler.adapter = adapter
    }

    override fun onCityClick(cityId: String) {
        // Compared before the write below, so picking the current city again skips the clearing
        // and the network call.
        val cityChanged = UserPreferences.city != cityId
        UserPreferences.city = cityId
        if (cityChanged) {
            // Drop cached promotions and news of the previous city
            getRealm().use { realm ->
                try {
                    // Both clears share one transaction, so both tables are emptied together. On a
                    // throw the transaction is cancelled and the error rethrown.
                    realm.beginTransaction()
                    PromotionsModel.clear(realm)
                    NewsModel.clear(realm)
                    realm.commitTransaction()
                } catch (e: Throwable) {
                    if (realm.isInTransaction) {
                        realm.cancelTransaction()
                    }
                    throw e
                }
            }
            // The result is not awaited: finishWithResult runs right after subscribing, and each
            // callback only disposes the subscription.
            disposable = usecases.getTrackId().subscribe({
                disposable?.dispose()
            }, {
                it.printStackTrace()
                disposable?.dispose()
            })
        }
        finishWithResult(Activity.RESULT_OK)
    }
}
