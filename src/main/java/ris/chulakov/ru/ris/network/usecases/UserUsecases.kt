/*
 * Declares the phone sign-in flow: sending a code, logging in with it, registering a new user and
 * fetching a track id.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.Flowable
import io.reactivex.Single
import ris.chulakov.ru.ris.models.rest.LoginModel
import ris.chulakov.ru.ris.models.rest.PhoneModel
import ris.chulakov.ru.ris.models.rest.RequestCodeModel

interface UserUsecases {

  fun sendCode(phone: PhoneModel): Single<RequestCodeModel>

  fun login(phone: String, code: String): Single<LoginModel>

  fun register(name: String, email: String, promo: String): Flowable<Boolean>

  fun getTrackId(): Single<Unit>

}
