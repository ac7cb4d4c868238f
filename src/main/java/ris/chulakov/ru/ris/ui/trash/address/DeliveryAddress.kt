/*
 * Full-screen dialog that shows the fragment tagged with DeliveryAddressFragment's class name.
 */
package ris.chulakov.ru.ris.ui.trash.address

import ris.chulakov.ru.ris.ui.base.FullScreenDialogScreen

class DeliveryAddress : FullScreenDialogScreen() {

    override fun getFragmentTag(): String = DeliveryAddressFragment::class.java.name
}
