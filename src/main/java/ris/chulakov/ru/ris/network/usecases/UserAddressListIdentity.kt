/*
 * Returns the list of user addresses unchanged as a pass-through mapping function.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.UserAddress

object UserAddressListIdentity : Function<List<UserAddress>, List<UserAddress>> {
    override fun apply(list: List<UserAddress>) = list
}
