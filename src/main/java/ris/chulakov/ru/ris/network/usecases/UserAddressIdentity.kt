/*
 * Passes a single user address through unchanged as an RxJava mapping step.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.UserAddress

object UserAddressIdentity : Function<UserAddress, UserAddress> {
    override fun apply(address: UserAddress) = address
}
