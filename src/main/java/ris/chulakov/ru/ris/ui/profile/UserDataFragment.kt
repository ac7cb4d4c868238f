/*
 * Shows the user's stored name, phone and email for editing, saves edits through the dictionary
 * use cases, and lists the user's addresses. Fields are filled from UserPreferences when the view
 * is created. A successful save writes the new name and email back to UserPreferences and closes
 * the screen. Addresses are fetched on every resume, so returning from the address editor
 * refreshes the list. The exit button clears stored user data and deletes every local OrderModel
 * in one Realm transaction before closing.
 */
package ris.chulakov.ru.ris.ui.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.realmDelegate

import kotlinx.android.synthetic.main.fragment_user_data.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.rest.ChangeUserData
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.ui.profile.login.isEmailValid
import ris.chulakov.ru.ris.ui.trash.address.NewAddressScreen
import ris.chulakov.ru.ris.utils.DividerDecoration
import ris.chulakov.ru.ris.utils.ext.finish

class UserDataFragment : BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_user_data

    /**
     * Holds whichever request ran last, since the save call and the address load both assign it,
     * and their callbacks dispose it through this field.
     */
    var disposable: Disposable? = null
    val usecases: DictionaryUsecases = RisApplication.appComponent.baseUsecases()

    private lateinit var adressesAdapter: UserAdressesAdapter

    private val realm: Realm by realmDelegate()

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userName.setText(UserPreferences.userName)
        userPhone.text = UserPreferences.phoneNumber
        userEmail.setText(UserPreferences.email)
        // The spinner stays visible and the list stays hidden until the address request in
        // onResume succeeds; on failure they are left this way.
        progressLoadUserAddresses.visibility = View.VISIBLE
        userAdressesList.visibility = View.GONE
        userDataSave.setOnClickListener {

            // Validation runs before any request, so an invalid email never reaches the server or
            // the stored preferences.
            if (!userEmail.text.toString().isEmailValid()) {
                Toast.makeText(context, "Проверьте правильность E-Mail", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            disposable = usecases.changeUserData(ChangeUserData(userName.text.toString(), userEmail.text.toString()))
                .subscribe({
                    // Preferences are updated only after the server accepts the change, reading
                    // the fields again at that moment.
                    UserPreferences.userName = userName.text.toString()
                    UserPreferences.email = userEmail.text.toString()
                    finish()
                }, {
                    it.printStackTrace()
                    disposable?.dispose()
                })
        }

        // The first edit to either field enables the save button; nothing here disables it again.
        userName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun afterTextChanged(p0: Editable?) {
                if (!userDataSave.isEnabled) {
                    userDataSave.isEnabled = true
                }
            }

        })
        userEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun afterTextChanged(p0: Editable?) {
                if (!userDataSave.isEnabled) {
                    userDataSave.isEnabled = true
                }
            }

        })

        addNewAdress.setOnClickListener { NewAddressScreen.launch(requireContext(), null) }

        // Tapping an address opens the editor with that address's id, while the add button above
        // passes null to open a blank editor.
        adressesAdapter = UserAdressesAdapter({ addressId: String ->
            NewAddressScreen.launch(requireContext(), addressId)
        })
        userAdressesList.adapter = adressesAdapter
        userAdressesList.layoutManager = LinearLayoutManager(context)
        userAdressesList.addItemDecoration(DividerDecoration(userAdressesList.context, R.dimen.margin_zero))
        // With nested scrolling off, the list scrolls along with its parent instead of on its own.
        userAdressesList.isNestedScrollingEnabled = false

        exitUserProfile.setOnClickListener {
            // Preferences are cleared before the Realm work, so they stay cleared even if the
            // deletion fails.
            UserPreferences.clearUserData()
            try {
                realm.beginTransaction()
                realm.where(OrderModel::class.java).findAll().deleteAllFromRealm()
                realm.commitTransaction()
            } catch (e: Throwable) {
                // If a transaction is open, it is rolled back before the error is rethrown, so no
                // partial delete is committed and finish() is skipped.
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        disposable = usecases.getUserAddressList()
            .subscribe({
                // The result may arrive after the view is gone; any exception from touching the
                // views or the adapter is printed instead of crashing.
                try {
                    userAdressesList.visibility = View.VISIBLE
                    progressLoadUserAddresses.visibility = View.GONE
                    adressesAdapter.setItems(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                disposable?.dispose()
            }, {
                it.printStackTrace()
                disposable?.dispose()
            })
    }

}
