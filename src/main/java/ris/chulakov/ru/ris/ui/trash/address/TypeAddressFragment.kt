/*
 * Lets the user type an address and pick one of the variants the server suggests. On each resume
 * it builds the list adapter and attaches a text watcher. Once the query is longer than two
 * characters, each edit requests variants and shows them in the list. Picking a variant writes its
 * text back into the field, and a variant with a house is stored in UserPreferences before the
 * screen closes. onPause cancels the pending request and detaches the watcher.
 */
package ris.chulakov.ru.ris.ui.trash.address

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_type_address.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.rest.AddressVariantModel
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.utils.DividerDecoration
import ris.chulakov.ru.ris.utils.ext.finish
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class TypeAddressFragment : MvpBaseFragment() {
    override val layoutResId: Int
        get() = R.layout.fragment_type_address

    val usecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases

    private var disposable : Disposable? = null

    private var addressWatcher : TextWatcher? = null

    private lateinit var addressesAdapter : AddressVariantsAdapter

    override fun onResume() {
        super.onResume()

        // A new adapter is built on every resume. Its click handler puts the variant plus a
        // trailing space into the field, and that edit passes through the watcher like typing
        // does, so a picked variant starts a fresh request for the new text.
        addressesAdapter = AddressVariantsAdapter{ address: AddressVariantModel ->
            typeAddressField.setText((address.toString() + " "))
            typeAddressField.setSelection(typeAddressField.text.length)

            // A complete address (with a house) is saved and closes the screen
            if (address.house.isNotNullOrEmpty()) {
                UserPreferences.newAddressCity = address.settlement
                UserPreferences.newAddressStreet = address.street
                UserPreferences.newAddressHouse = address.house
                finish()
            }
        }

        with(addressesVariantList) {
            layoutManager = LinearLayoutManager(requireContext())

            // The count check keeps repeated resumes from stacking extra dividers on the same
            // list.
            if (itemDecorationCount == 0) addItemDecoration(DividerDecoration(context, R.dimen.margin_zero))
            adapter = addressesAdapter
        }


        // Added on each resume and removed on pause, so one watcher answers each keystroke.
        addressWatcher = object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                // Variants are requested only for queries longer than two characters
                if (typeAddressField.text.toString().length > 2) {
                    // Each qualifying change disposes the previous request, so an older answer
                    // never overwrites a newer one, and onPause disposes the one still running.
                    disposable?.dispose()
                    disposable = usecases.getVariantsAddresses(typeAddressField.text.toString()).subscribe({ addressesList ->

                        if (addressesVariantList != null) {
                            addressesVariantList.visibility = View.VISIBLE
                            addressesAdapter.setItems(addressesList)
                        }

                    }, {
                        it.printStackTrace()
                    })
                } else {
                    // For example, "Ab" hides the list, while "Abc" sends a request.
                    addressesVariantList.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        }
        typeAddressField.addTextChangedListener(addressWatcher)
    }

    override fun onPause() {
        // The request is disposed before the watcher is removed, so no answer reaches the list
        // after the pause.
        disposable?.dispose()
        typeAddressField.removeTextChangedListener(addressWatcher)

        super.onPause()
    }
}
