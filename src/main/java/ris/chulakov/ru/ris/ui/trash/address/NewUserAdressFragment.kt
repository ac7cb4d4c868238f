/*
 * Screen for creating or editing one user address: city, street and house come from device
 * location, from the map or type screens, or from a stored address, while entrance, floor, flat
 * and name are edited inline. When an address id arrives in the arguments, the stored address is
 * loaded into the labels, and its non-empty street makes Save update that record instead of
 * creating a new one. Save reads the labels, blanks placeholder text through checkEmptyFiewld and
 * sends one UserAddress, then closes the screen on success. checkChangeAddress enables Save from
 * the city, street and house labels, and runs after each inline edit and on every resume.
 */
package ris.chulakov.ru.ris.ui.trash.address

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar

import io.reactivex.disposables.Disposable

import ris.chulakov.ru.ris.BuildConfig
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.UserAddress
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.utils.GetLocationAsync
import ris.chulakov.ru.ris.utils.PERMISSIONS_LOCATION
import ris.chulakov.ru.ris.utils.arePermissionsGranted
import ris.chulakov.ru.ris.utils.shouldShowRationale
import ris.chulakov.ru.ris.utils.ext.finish
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class NewUserAdressFragment: MvpBaseFragment() {

    override val layoutResId: Int
        get() = R.layout.fragment_add_home_adress

    /**
     * Resolved when the fragment is constructed; the cast assumes the component's base use cases
     * are a DictionaryUsecases instance, otherwise creating the fragment throws.
     */
    val usecases: DictionaryUsecases =
        RisApplication.appComponent.baseUsecases() as DictionaryUsecases

    /**
     * Holds the id from the arguments when editing; it stays empty for a new address and is sent
     * as the id only on the update path.
     */
    var idAdress: String = ""

    /**
     * One reference shared by the load and both save subscriptions, so a newer subscribe replaces
     * the older handle; each subscriber disposes itself when it finishes, and onDestroy disposes
     * whatever is still running.
     */
    var disposable: Disposable? = null

    //For parse geoloc
    private var locationProvider: FusedLocationProviderClient? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Save starts disabled and is only enabled later by checkChangeAddress, by a location
        // result or on a failed save, so an empty form cannot be submitted before resume runs.
        view.findViewById<Button>(R.id.saveAdressButton).isEnabled = false
        checkAdressFromExtras()
        setAddAddressListners()
        view.findViewById<Button>(R.id.saveAdressButton).setOnClickListener {
            // The spinner replaces the button while the request runs; both callbacks swap them
            // back.
            view.findViewById<ProgressBar>(R.id.progressSaveAddress).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.saveAdressButton).visibility = View.GONE
            // Labels show placeholder text when unset, so each optional field is passed through
            // checkEmptyFiewld; a floor label showing the number_empty placeholder is sent as "".
            val entrance: String = checkEmptyFiewld(view.findViewById<TextView>(R.id.numberOfEntrance).text.toString())
            val floor: String = checkEmptyFiewld(view.findViewById<TextView>(R.id.numberOfFlor).text.toString())
            val room: String = checkEmptyFiewld(view.findViewById<TextView>(R.id.numberOfRoom).text.toString())
            val name: String = checkEmptyFiewld(view.findViewById<TextView>(R.id.nameOfAddress).text.toString())
            // The choice between update and create rests on the loaded address, not on idAdress:
            // if the arguments held an id but loading failed, address stays null and the form is
            // saved as a new address.
            if (address?.street.isNotNullOrEmpty()) {
                view.findViewById<Button>(R.id.saveAdressButton).isEnabled = false
                // Update path: the record keeps idAdress, and city, street and house are taken
                // from the labels as displayed, without placeholder filtering.
                disposable = usecases.changeUserAdress(UserAddress(
                        id = idAdress,
                        city = view.findViewById<TextView>(R.id.nameOfCity).text.toString(),
                        street = view.findViewById<TextView>(R.id.nameOfStreet).text.toString(),
                        house = view.findViewById<TextView>(R.id.numberOfHouse).text.toString(),
                        entrance = entrance,
                        floor = floor,
                        flat = room,
                        name = name
                        )
                ).subscribe({
                    view.findViewById<ProgressBar>(R.id.progressSaveAddress).visibility = View.GONE
                    view.findViewById<Button>(R.id.saveAdressButton).visibility = View.VISIBLE
                    // finish() closes the screen only after the server accepted the change; on
                    // error the user stays on the form.
                    finish()
                    disposable?.dispose()
                }, {
                    // Re-enabling Save after the failure lets the user retry with the same values.
                    view.findViewById<Button>(R.id.saveAdressButton).isEnabled = true
                    view.findViewById<ProgressBar>(R.id.progressSaveAddress).visibility = View.GONE
                    view.findViewById<Button>(R.id.saveAdressButton).visibility = View.VISIBLE
                    it.printStackTrace()
                    disposable?.dispose()
                })
            } else {
                view.findViewById<Button>(R.id.saveAdressButton).isEnabled = false
                // Create path: an empty id is sent, leaving it to the use case or the server to
                // assign one.
                disposable = usecases.saveUserAddress(UserAddress(
                    id = "",
                    city = view.findViewById<TextView>(R.id.nameOfCity).text.toString(),
                    street = view.findViewById<TextView>(R.id.nameOfStreet).text.toString(),
                    house = view.findViewById<TextView>(R.id.numberOfHouse).text.toString(),
                    entrance = entrance,
                    floor = floor,
                    flat = room,
                    name = name
                    )
                ).subscribe({
                    view.findViewById<ProgressBar>(R.id.progressSaveAddress).visibility = View.GONE
                    view.findViewById<Button>(R.id.saveAdressButton).visibility = View.VISIBLE
                    finish()
                    disposable?.dispose()
                }, {
                    view.findViewById<Button>(R.id.saveAdressButton).isEnabled = true
                    view.findViewById<ProgressBar>(R.id.progressSaveAddress).visibility = View.GONE
                    view.findViewById<Button>(R.id.saveAdressButton).visibility = View.VISIBLE
                    it.printStackTrace()
                    disposable?.dispose()
                })
            }
        }
    }

    /**
     * Wires every control on the form; it reads views through the nullable view property, so it
     * must run after the view exists, as onViewCreated ensures.
     */
    private fun setAddAddressListners() {
        view?.findViewById<Button>(R.id.selectMap)?.setOnClickListener {
            // City, street and house are not edited in place; the map and type screens are
            // launched instead, and their result is picked up in onResume through UserPreferences.
            MapAddAddressScreen.launch(requireContext())
        }
        view?.findViewById<Button>(R.id.myLocation)?.setOnClickListener {
            parseAndFill()
        }
        view?.findViewById<TextView>(R.id.nameOfCity)?.setOnClickListener {
            openTypeAddress()
        }
        view?.findViewById<TextView>(R.id.nameOfStreet)?.setOnClickListener {
            openTypeAddress()
        }
        view?.findViewById<TextView>(R.id.numberOfHouse)?.setOnClickListener {
            openTypeAddress()
        }
        view?.findViewById<TextView>(R.id.numberOfEntrance)?.setOnClickListener {
            // Tapping a label switches it to an EditText: the label row and its divider are
            // hidden, the field is prefilled with the label text stripped of placeholders, and the
            // cursor is placed at the end.
            val et = view?.findViewById<EditText>(R.id.enterEntrance)
            et?.setText(checkEmptyFiewld(view?.findViewById<TextView>(R.id.numberOfEntrance)?.text.toString()))
            et?.setSelection(et.text.length)
            view?.findViewById<LinearLayout>(R.id.containerNumberOfEntrance)?.visibility = View.GONE
            view?.findViewById<View>(R.id.dividerEntranceNumber)?.visibility = View.GONE
            et?.visibility = View.VISIBLE
            view?.findViewById<EditText>(R.id.enterEntrance)?.requestFocus()
        }
        view?.findViewById<TextView>(R.id.numberOfFlor)?.setOnClickListener {
            val et = view?.findViewById<EditText>(R.id.enterflor)
            et?.setText(checkEmptyFiewld(view?.findViewById<TextView>(R.id.numberOfFlor)?.text.toString()))
            et?.setSelection(et.text.length)
            view?.findViewById<LinearLayout>(R.id.containerNumberOfFlor)?.visibility = View.GONE
            view?.findViewById<View>(R.id.dividerFlorNumber)?.visibility = View.GONE
            et?.visibility = View.VISIBLE
            view?.findViewById<EditText>(R.id.enterflor)?.requestFocus()
        }
        view?.findViewById<TextView>(R.id.numberOfRoom)?.setOnClickListener {
            val et = view?.findViewById<EditText>(R.id.enterRoom)
            et?.setText(checkEmptyFiewld(view?.findViewById<TextView>(R.id.numberOfRoom)?.text.toString()))
            et?.setSelection(et.text.length)
            view?.findViewById<LinearLayout>(R.id.containerNumberOfRoom)?.visibility = View.GONE
            view?.findViewById<View>(R.id.dividerRoomNumber)?.visibility = View.GONE
            et?.visibility = View.VISIBLE
            view?.findViewById<EditText>(R.id.enterRoom)?.requestFocus()
        }
        view?.findViewById<TextView>(R.id.nameOfAddress)?.setOnClickListener {
            val et = view?.findViewById<EditText>(R.id.enterNameAddress)
            // The name field compares against a literal placeholder string rather than a resource,
            // so a placeholder in the label becomes an empty field here but only blanks through
            // checkEmptyFiewld when it also matches the resource strings.
            et?.setText(if (view?.findViewById<TextView>(R.id.nameOfAddress)?.text != "Дом, работа и тд.") view?.findViewById<TextView>(R.id.nameOfAddress)?.text.toString() else "")
            et?.setSelection(et.text.length)
            view?.findViewById<LinearLayout>(R.id.containerNameOfAddress)?.visibility = View.GONE
            view?.findViewById<View>(R.id.dividerAddressName)?.visibility = View.GONE
            et?.visibility = View.VISIBLE
            view?.findViewById<EditText>(R.id.enterNameAddress)?.requestFocus()
        }
        // Commits the entrance editor back to its label: the row is shown again, the editor
        // hidden, and an empty entry shows the number_empty placeholder so checkEmptyFiewld later
        // turns it back into "".
        var setEntrance = {
            view?.findViewById<LinearLayout>(R.id.containerNumberOfEntrance)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.dividerEntranceNumber)?.visibility = View.VISIBLE
            val et = view?.findViewById<EditText>(R.id.enterEntrance)
            et?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.numberOfEntrance)?.text = if (et?.text.isNotNullOrEmpty()) view?.findViewById<EditText>(R.id.enterEntrance)?.text.toString() else getString(R.string.number_empty)
            checkChangeAddress()
        }
        // Same commit as setEntrance, for the floor editor and label.
        var setFlor = {
            view?.findViewById<LinearLayout>(R.id.containerNumberOfFlor)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.dividerFlorNumber)?.visibility = View.VISIBLE
            val et = view?.findViewById<EditText>(R.id.enterflor)
            et?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.numberOfFlor)?.text = if (et?.text.isNotNullOrEmpty()) view?.findViewById<EditText>(R.id.enterflor)?.text.toString() else getString(R.string.number_empty)
            checkChangeAddress()
        }
        // Same commit as setEntrance, for the flat editor and label.
        var setRoom = {
            view?.findViewById<LinearLayout>(R.id.containerNumberOfRoom)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.dividerRoomNumber)?.visibility = View.VISIBLE
            val et = view?.findViewById<EditText>(R.id.enterRoom)
            et?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.numberOfRoom)?.text = if (et?.text.isNotNullOrEmpty()) view?.findViewById<EditText>(R.id.enterRoom)?.text.toString() else getString(R.string.number_empty)
            checkChangeAddress()
        }
        // Same commit as the number fields, but an empty name falls back to the name_address_empty
        // placeholder.
        var setNameAddress = {
            view?.findViewById<LinearLayout>(R.id.containerNameOfAddress)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.dividerAddressName)?.visibility = View.VISIBLE
            val et = view?.findViewById<EditText>(R.id.enterNameAddress)
            et?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.nameOfAddress)?.text = if (et?.text.isNotNullOrEmpty()) view?.findViewById<EditText>(R.id.enterNameAddress)?.text.toString() else getString(R.string.name_address_empty)
            checkChangeAddress()
        }
        // The listener returns true for every action, so the editor consumes all IME actions and
        // only Done commits the value.
        view?.findViewById<EditText>(R.id.enterEntrance)?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                setEntrance()
                return@OnEditorActionListener true
            }
            true
        })
        view?.findViewById<EditText>(R.id.enterflor)?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                setFlor()
                return@OnEditorActionListener true
            }
            true
        })
        view?.findViewById<EditText>(R.id.enterRoom)?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                setRoom()
                return@OnEditorActionListener true
            }
            true
        })
        view?.findViewById<EditText>(R.id.enterNameAddress)?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                setNameAddress()
                return@OnEditorActionListener true
            }
            true
        })
        // Losing focus commits as well, so moving to another field or tapping elsewhere saves the
        // typed value into the label; after Done hides the editor, focus loss can call the commit
        // a second time, which shows the same text again.
        view?.findViewById<EditText>(R.id.enterEntrance)?.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                setEntrance()
            }
        }
        view?.findViewById<EditText>(R.id.enterflor)?.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                setFlor()
            }
        }
        view?.findViewById<EditText>(R.id.enterRoom)?.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                setRoom()
            }
        }
        view?.findViewById<EditText>(R.id.enterNameAddress)?.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                setNameAddress()
            }
        }

    }

    /**
     * Fills city, street and house from the device's last known location, reverse-geocoded by
     * GetLocationAsync; the location spinner replaces the button until a result or an error comes
     * back.
     */
    private fun parseAndFill() {
       view?.findViewById<ProgressBar>(R.id.progressMyLocation)?.visibility = View.VISIBLE
       view?.findViewById<Button>(R.id.myLocation)?.visibility = View.GONE
        // The whole lookup runs only on API 23 and above, where runtime permissions apply.
        if (Build.VERSION.SDK_INT >= 23) {
            // Without the permission, the lambda does not run; the request flow ends in
            // onRequestPermissionsResult, which calls this method again once the permission is
            // granted.
            checkMyLocationPermission() {
                locationProvider = LocationServices.getFusedLocationProviderClient(context!!)
                // lastLocation can succeed with no location; then reading its latitude throws, and
                // the catch below shows the "not found" toast and restores the button.
                locationProvider?.lastLocation?.addOnSuccessListener {
                    try {
                        val latitude = it.latitude
                        val longitude = it.longitude
                        val task = object : GetLocationAsync.AsyncResponse {
                            override fun onProcessFinished(
                                fullAddress: String?,
                                smallAddress: String?,
                                state: String?,
                                outputCity: String?,
                                outputStreet: String?,
                                outputHouse: String?,
                                premises: String?
                            ) {
                                // A result without an address line counts as not found. Even when
                                // found, save is enabled only if city, street and house are all
                                // non-empty.
                                if (smallAddress.isNotNullOrEmpty()) {
                                    view?.findViewById<TextView>(R.id.nameOfCity)?.text = outputCity
                                    view?.findViewById<TextView>(R.id.nameOfStreet)?.text = outputStreet
                                    view?.findViewById<TextView>(R.id.numberOfHouse)?.text = outputHouse
                                    // Example: a result with city and street but an empty house
                                    // fills the labels yet leaves Save disabled.
                                    view?.findViewById<Button>(R.id.saveAdressButton)?.isEnabled = outputCity.isNotNullOrEmpty() && outputStreet.isNotNullOrEmpty() && outputHouse.isNotNullOrEmpty()
                                } else {
                                    Toast.makeText(requireContext(), resources.getText(R.string.none_parse_address), Toast.LENGTH_SHORT).show()
                                }
                               // Runs on both branches so the button always comes back after a
                               // geocode result.
                               view?.findViewById<ProgressBar>(R.id.progressMyLocation)?.visibility = View.GONE
                               view?.findViewById<Button>(R.id.myLocation)?.visibility = View.VISIBLE
                            }
                        }
                        // The geocode result arrives in the callback above, which writes to the
                        // view; if the view is gone, the safe calls skip those writes.
                        val geoAsync = GetLocationAsync(latitude, longitude, activity, task)
                        geoAsync.execute()
                    } catch (e: Exception) {
                        Toast.makeText(requireContext(), resources.getText(R.string.none_parse_address), Toast.LENGTH_SHORT).show()
                        view?.findViewById<ProgressBar>(R.id.progressMyLocation)?.visibility = View.GONE
                        view?.findViewById<Button>(R.id.myLocation)?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun openTypeAddress() {
        TypeAddressScreen.launch(requireContext())
    }

    private fun checkAdressFromExtras() {
        // Only an id in the arguments triggers loading; without one the form stays blank for a new
        // address.
        arguments?.getString(Extras.ADDRESS_ID, null)?.let { id ->
            idAdress = id
            // The form is hidden behind a spinner until the stored address arrives; filView hides
            // the spinner on success and the error branch hides it on failure.
            showLoadind()
            disposable = usecases.getUserAddress(id).subscribe({
                // Storing the address also switches Save to the update path, as long as its street
                // is non-empty.
                address = it
                filView()
                disposable?.dispose()
            }, {
                it.printStackTrace()
                hideLoadind()
                disposable?.dispose()
            })
        }
    }

    /**
     * Set only by a successful load; its street decides between update and create in the Save
     * handler.
     */
    var address: UserAddress? = null

    /**
     * Copies every stored field into the labels as is, so empty stored values show as blank text
     * rather than placeholders.
     */
    private fun filView() {
        view?.findViewById<TextView>(R.id.nameOfCity)?.text = address?.city
        view?.findViewById<TextView>(R.id.nameOfStreet)?.text = address?.street
        view?.findViewById<TextView>(R.id.numberOfHouse)?.text = address?.house
        view?.findViewById<TextView>(R.id.numberOfEntrance)?.text = address?.entrance
        view?.findViewById<TextView>(R.id.numberOfFlor)?.text = address?.floor
        view?.findViewById<TextView>(R.id.numberOfRoom)?.text = address?.flat
        view?.findViewById<TextView>(R.id.nameOfAddress)?.text = address?.name
        hideLoadind()
    }

    /**
     * Returns "" when the text contains either placeholder string and the text unchanged
     * otherwise; since it matches with contains, any label that includes a placeholder anywhere is
     * treated as empty.
     */
    fun checkEmptyFiewld(field: String): String {
        if (field.contains(getString(R.string.number_empty)) || field.contains(getString(R.string.name_address_empty)) )
            return ""
        return field
    }

    /**
     * Save is enabled unless city or street still contains the name_empty placeholder or house
     * contains number_empty; real text in all three enables it, and the optional fields never
     * affect it.
     */
    fun checkChangeAddress() {
        view?.findViewById<Button>(R.id.saveAdressButton)?.isEnabled = !(view?.findViewById<TextView>(R.id.nameOfCity)?.text.toString().contains(resources.getText(R.string.name_empty)) ||
                view?.findViewById<TextView>(R.id.nameOfStreet)?.text.toString().contains(resources.getText(R.string.name_empty)) ||
                view?.findViewById<TextView>(R.id.numberOfHouse)?.text.toString().contains(resources.getText(R.string.number_empty)))
    }

    private fun showLoadind() {
        view?.findViewById<ProgressBar>(R.id.progressLoadAddress)?.visibility = View.VISIBLE
        view?.findViewById<NestedScrollView>(R.id.addAddressContainer)?.visibility = View.GONE
    }

    private fun hideLoadind() {
        view?.findViewById<ProgressBar>(R.id.progressLoadAddress)?.visibility = View.GONE
        view?.findViewById<NestedScrollView>(R.id.addAddressContainer)?.visibility = View.VISIBLE
    }

    /**
     * Other screens hand back a chosen address through UserPreferences; a non-empty house means a
     * result is waiting.
     */
    override fun onResume() {
        super.onResume()
        if (UserPreferences.newAddressHouse.isNotNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.nameOfCity)?.text = UserPreferences.newAddressCity
            view?.findViewById<TextView>(R.id.nameOfStreet)?.text = UserPreferences.newAddressStreet
            view?.findViewById<TextView>(R.id.numberOfHouse)?.text = UserPreferences.newAddressHouse
            // Clearing the values after applying them means each result is used once and a later
            // resume does not overwrite edits.
            UserPreferences.newAddressCity = ""
            UserPreferences.newAddressStreet = ""
            UserPreferences.newAddressHouse = ""
        }
        // Runs on every resume so the Save state matches whatever the labels now hold.
        checkChangeAddress()
    }

    override fun onDestroy() {
        // Stops a load or save still in flight so its callbacks do not touch a destroyed fragment.
        disposable?.dispose()
        super.onDestroy()
    }





    //Parse location


    private fun checkMyLocationPermission(func: () -> Unit) {
        // Runs the action only when every location permission is already granted; otherwise it
        // goes through the rationale or request flow and the action is dropped.
        if (arePermissionsGranted(*PERMISSIONS_LOCATION)) {
            func()
        } else {
            showLocationRationale()
        }
    }

    private fun showLocationRationale() {
        // When a rationale should be shown, the request waits for the user to press OK on the
        // snackbar; otherwise the system dialog is requested directly.
        if (shouldShowRationale(*PERMISSIONS_LOCATION)) {
            try {
                // The snackbar needs the container view, which exists only while the fragment has
                // a view; any exception here is caught and printed, and then no request is made.
                val container = view!!.findViewById<ConstraintLayout>(R.id.container)
                val snackbar: Snackbar =
                    Snackbar.make(container, getText(R.string.rationale_location_permission), Snackbar.LENGTH_LONG)
                snackbar.setAction(
                    R.string.label_ok, View.OnClickListener {
                        requestLocationPermission()
                    })
                // Flavor-specific styling: one flavor recolors the snackbar text and another
                // recolors its background.
                if (BuildConfig.FLAVOR.contains("luka")) {
                    (snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(
                        resources.getColor(R.color.colorAccent)
                    )
                }
                if (BuildConfig.FLAVOR.contains("raketa")) {
                    snackbar.view.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                }
                snackbar.show()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else {
            requestLocationPermission()
        }
    }


    private fun requestLocationPermission() {
        // The request code must match the constant checked in onRequestPermissionsResult so the
        // result is routed back to parseAndFill.
        requestPermissions(PERMISSIONS_LOCATION, PERMISSION_REQUEST_CODE_LOCATION)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Decides by checking the current grant state instead of grantResults; if granted, the
        // location lookup starts again.
        if (requestCode == PERMISSION_REQUEST_CODE_LOCATION) {
            if (arePermissionsGranted(*PERMISSIONS_LOCATION)) parseAndFill()
        } else {
            // Other request codes go to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {
        /**
         * Private request code shared by requestLocationPermission and onRequestPermissionsResult;
         * changing it in one place breaks that routing.
         */
        private const val PERMISSION_REQUEST_CODE_LOCATION = 7
    }


}
