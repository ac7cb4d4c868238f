/*
 * Returns the list of user cards unchanged as an RxJava mapping step.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.UserCard

object UserCardsIdentity : Function<List<UserCard>, List<UserCard>> {
    override fun apply(list: List<UserCard>) = list
}
