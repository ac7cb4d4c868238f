/*
 * Shows the user's saved cards in a horizontal list, lets one card be picked for a delete
 * confirmation, and starts an add-card flow. The list is reloaded on every resume. Tapping a card
 * hides the list and shows the selected-card panel. Confirming there removes the card locally at
 * once and then asks the use case to delete it remotely. Every subscription stores itself in the
 * one shared disposable field and disposes it when its callback runs, so a newer request
 * overwrites the handle of an older one.
 */
package ris.chulakov.ru.ris.ui.profile

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.crashlytics.android.Crashlytics

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_user_card.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.models.UserCard
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.utils.ext.displayImageWithPlaceholder

class UserCardsFragment : BaseFragment() {

    override val layoutResId = R.layout.fragment_user_card
    var disposable: Disposable? = null
    val usecases: DictionaryUsecases = RisApplication.appComponent.baseUsecases()
    private lateinit var cardAdapter: CardsAdapter
    var cardlist: ArrayList<UserCard> = arrayListOf()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The section stays hidden until a load in onResume finds at least one card.
        containerOfMyCards.visibility = View.GONE

        // Tapping a card swaps the list for the confirmation panel, filled with that card's data.
        cardAdapter = CardsAdapter {
            userCardList.visibility = View.GONE
            selectedCardContainer.visibility = View.VISIBLE
            setSelectedCard(it)
        }

        addNewCard.setOnClickListener {
            // The add-card screen opens only after addUserCard succeeds; on failure nothing is
            // shown and the error is only printed.
            disposable = usecases.addUserCard().subscribe({
                AddCardScreen.launch(requireContext())
                disposable?.dispose()
            }, {
                it.printStackTrace()
                disposable?.dispose()
            })
        }

        userCardList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        userCardList.adapter = cardAdapter
    }


    override fun onResume() {
        super.onResume()
        // Runs on each resume, so returning from the add-card screen refreshes the list.
        disposable = usecases.getUserCards().subscribe({
            try {
                if (it.isEmpty()) containerOfMyCards.visibility = View.GONE
                else containerOfMyCards.visibility = View.VISIBLE

                progressLoadCards.visibility = View.GONE

                // The local copy is kept in step with the adapter so that a delete can update the
                // list without a reload.
                cardlist.clear()
                cardlist.addAll(it)
                cardAdapter.setItems(it)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
            disposable?.dispose()
        }, {
            it.printStackTrace()
            disposable?.dispose()
        })
    }

    private fun setSelectedCard(data: UserCard) {
        logoBankSelected.displayImageWithPlaceholder(data.bankImageUrl, R.mipmap.ic_launcher)
        logoTypeSelected.displayImageWithPlaceholder(data.paymentSystemImageUrl, R.mipmap.ic_launcher)
        numberCardSelected.text = data.maskedPan

        deleteNo.setOnClickListener {
            userCardList.visibility = View.VISIBLE
            selectedCardContainer.visibility = View.GONE
        }

        deleteYes.setOnClickListener {
            selectedCardContainer.visibility = View.GONE
            // Removal relies on UserCard equality; a card that is not found leaves the list
            // unchanged.
            cardlist.remove(data)
            // Removing the last card hides the whole section, as an empty load does; the list inside
            // it is shown again for the next load that finds cards.
            if (cardlist.size > 0) {
                cardAdapter.setItems(cardlist)
                userCardList.visibility = View.VISIBLE
            } else {
                containerOfMyCards.visibility = View.GONE
                userCardList.visibility = View.VISIBLE
            }
            // The local list has already changed, so a failed remote delete is only printed and
            // the card reappears on the next load.
            disposable = usecases.deleteCard(data.bindingId ?: "")
                    .subscribe({
                        disposable?.dispose()
                    }, {
                        it.printStackTrace()
                        disposable?.dispose()
                    })
        }

    }


}
