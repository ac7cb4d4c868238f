/*
 * Shows the user's promocodes in a two-column grid and lets the user add a code by typing it and
 * pressing Done, apply a listed code to the cart by tapping it, and share their referral code.
 * setPromocodes builds a new adapter whose tap callback calls setPromocode, attaches it to the
 * list, then calls updatePromocodes. updatePromocodes requests the user's promocodes from the
 * network and, on success, fills the adapter with every PromocodesModel stored in Realm. A
 * successful add calls setPromocodes again, so the adapter is rebuilt and the list reloaded. The
 * add and apply requests share the disposable field, and each subscription disposes its own handle
 * inside its callbacks.
 */
package ris.chulakov.ru.ris.ui.profile

import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_SEND
import android.content.Intent.EXTRA_TEXT
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.realmDelegate
import kotlinx.android.synthetic.main.fragment_promocodes.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.PromocodesModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.ui.trash.PromocodesAdapter
import ris.chulakov.ru.ris.utils.dialogs.parseHttpError
import ris.chulakov.ru.ris.utils.dialogs.parseTextError

class PromocodesFragment: BaseFragment() {
    
    override val layoutResId: Int
        get() = R.layout.fragment_promocodes

    private lateinit var promocodeAdapter: PromocodesAdapter
    internal var disposable: Disposable? = null
    private var promocodesDisposable: Disposable? = null

    /**
     * The cast throws when the fragment is constructed if the component's base usecases are not a
     * DictionaryUsecases.
     */
    val usecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases
    private val realm: Realm by realmDelegate()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setPromocodes()

        // The spinner stays up and the grid stays hidden until updatePromocodes' callbacks swap
        // them.
        progressLoadPromocodes.visibility = View.VISIBLE
        couponsList.visibility = View.GONE

        // Only IME_ACTION_DONE is consumed by returning true; any other action returns false so
        // default handling runs.
        enterCoupon.setOnEditorActionListener { textView: TextView, actionId: Int, _: KeyEvent?  ->
            when(actionId){
               EditorInfo.IME_ACTION_DONE -> {
                   hideKeyboard()
                   // The field's text is sent exactly as typed, and the field is cleared whether
                   // the request succeeds or fails.
                   disposable = usecases.addUserPromocode(textView.text.toString())
                           .subscribe(
                                   {
                                       textView.text = ""
                                       setPromocodes()
                                       disposable?.dispose()
                                   }, { t: Throwable ->
                               t.printStackTrace()
                               val err = parseTextError(t)
                               // When parseTextError yields nothing, showError gets id -1 and a
                               // null message.
                               showError(err?.id ?: -1, err?.message ?: null, null)
                               textView.text = ""
                               disposable?.dispose()
                           })
                   true
               }
                else -> false
            }
        }

        shareReferal.text = UserPreferences.referalCode

        shareReferal.setOnClickListener {
            // The city and the referral code fill the format string's placeholders in that order.
            val body = String.format(resources.getString(R.string.share_promo_message), UserPreferences.city,  UserPreferences.referalCode)
            val intent = Intent()
            intent.action = ACTION_SEND
            intent.putExtra(EXTRA_TEXT, body)
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, resources.getText(R.string.share_promo_description)))
        }
    }

    /**
     * The emitted value is not read; the grid is filled from Realm, and any exception while
     * updating the views still hides the spinner.
     */
    private fun updatePromocodes() {
        promocodesDisposable = usecases.getUserPromocodes()
                .subscribe({
                    try {
                        progressLoadPromocodes.visibility = View.GONE
                        couponsList.visibility = View.VISIBLE
                        promocodeAdapter.setItems(PromocodesModel.findAll(realm).toList())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        progressLoadPromocodes.visibility = View.GONE
                    }
                    promocodesDisposable?.dispose()
                }) {
                    progressLoadPromocodes.visibility = View.GONE
                    it.printStackTrace()
                    promocodesDisposable?.dispose()
                }
    }

    /**
     * Replaces the adapter on every call, so this must run before updatePromocodes reads the
     * lateinit promocodeAdapter.
     */
    internal fun setPromocodes() {
        // Tapping a promocode applies it to the cart
        promocodeAdapter = PromocodesAdapter { alias ->
            disposable = usecases.setPromocode(alias).subscribe({
                Toast.makeText(requireContext(), "Промокод применен к корзине", Toast.LENGTH_SHORT).show()
                disposable?.dispose()
            }, {
                it.printStackTrace()
                disposable?.dispose()
                // The handle is disposed before the error is shown.
                showPromocodeError(it)
            })
        }

        couponsList.layoutManager = GridLayoutManager(context, 2)
        couponsList.adapter = promocodeAdapter
        updatePromocodes()
    }

    fun showPromocodeError(t: Throwable) {
        // Apply errors are parsed with parseHttpError, while add errors use parseTextError; -1 is
        // the fallback id.
        val err = parseHttpError(t)
        showError(err?.id ?: -1, err?.message ?: null, null)
    }

    override fun onDestroyView() {
        // A load still running when the screen closes must not reach its views afterwards.
        promocodesDisposable?.dispose()
        super.onDestroyView()
    }

    internal fun hideKeyboard(){
        // Needs an attached activity, because a null result cannot be cast to the non-null
        // InputMethodManager.
        val inputManager: InputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(enterCoupon.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

}
