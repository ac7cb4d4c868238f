/*
 * Implements the sign-in flow over BaseEndpoints. Results are cached in Realm and in
 * UserPreferences, and that shared state links the calls. login stores either an access token or a
 * registration token. getTrackId sends the access token and saves the track id. register reads the
 * registration token and the track id, sending empty strings for any that are still unset. Network
 * and Realm work runs on the io scheduler, and results arrive on the main thread.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.getRealm
import java.util.UUID
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.UserModel
import ris.chulakov.ru.ris.models.cachers.cacheModel
import ris.chulakov.ru.ris.models.rest.AuthModel
import ris.chulakov.ru.ris.models.rest.LoginModel
import ris.chulakov.ru.ris.models.rest.PhoneModel
import ris.chulakov.ru.ris.models.rest.RegistrationModel
import ris.chulakov.ru.ris.models.rest.RequestCodeModel
import ris.chulakov.ru.ris.network.BaseEndpoints

class UserUsecasesImpl(private val endpoints: BaseEndpoints) : UserUsecases {

  override fun sendCode(phone: PhoneModel): Single<RequestCodeModel> =
    endpoints.sendCode(phone)
      .map { request -> request }
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())

  override fun login(phone: String, code: String): Single<LoginModel> =
    endpoints.login(AuthModel(phone, code))
      .map {
        // A response counts as signed in only when it has both a user and a token. Otherwise the
        // phone is treated as not yet registered.
        if (it.user != null && it.accessToken != null) {
          getRealm().use { realm ->
            try {
              realm.beginTransaction()
              // Clearing and caching share one transaction, so a failure cancels both steps.
              UserModel.clear(realm)
              it.user.cache(realm)
              realm.commitTransaction()
            } catch (exception: Throwable) {
              if (realm.isInTransaction) realm.cancelTransaction()
              throw exception
            }
          }
          // Preferences are written only after the commit succeeds, so a Realm error leaves the
          // stored token unchanged. Missing profile fields are saved as empty strings.
          UserPreferences.accessToken = it.accessToken
          UserPreferences.referalCode = it.user.referralCode
          UserPreferences.userName = it.user.name ?: ""
          UserPreferences.phoneNumber = it.user.phone ?: ""
          UserPreferences.email = it.user.email ?: ""
        } else {
          // If the response has no registration token, the earlier stored value is kept.
          if (it.registrationToken != null) {
            UserPreferences.registerToken = it.registrationToken
          }
        }
        // The response is emitted unchanged so the caller can tell which branch applied.
        it
      }
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())

  /**
   * This depends on login having stored a registration token, and on getTrackId having stored a
   * track id.
   */
  override fun register(name: String, email: String, promo: String): Flowable<Boolean> =
    endpoints.registration(RegistrationModel(
      token = UserPreferences.registerToken ?: "",
      promo = promo,
      email = email,
      name = name,
      trackId = UserPreferences.trackId ?: ""
    ))
      .map {
        if (it.user != null && it.accessToken != null) {
          getRealm().use { realm ->
            try {
              realm.beginTransaction()
              UserModel.clear(realm)
              it.user.cache(realm)
              realm.commitTransaction()
            } catch (exception: Throwable) {
              if (realm.isInTransaction) realm.cancelTransaction()
              throw exception
            }
          }
          UserPreferences.accessToken = it.accessToken
          UserPreferences.referalCode = it.user.referralCode
          UserPreferences.userName = it.user.name ?: ""
          UserPreferences.phoneNumber = it.user.phone ?: ""
          UserPreferences.email = it.user.email ?: ""
          // true means the user is now signed in and cached.
          true
        } else {
          // false means the response lacked a user or a token, so nothing was stored.
          false
        }
      }
      .applyDefaultNetSchedulers()

  override fun getTrackId(): Single<Unit> =
    endpoints.getTrackId("Token ${UserPreferences.accessToken}")
      .map { order ->
        UserPreferences.trackId = order.trackId
        // When the server omits checkout availability, it defaults to unavailable with an empty
        // description. A random id is used.
        val available = AvailableModelRealm(
          id = UUID.randomUUID().toString(),
          available = order.checkoutAvailability?.available ?: false,
          description = order.checkoutAvailability?.description ?: ""
        )
        // The track id is already saved in preferences at this point, even if this Realm write
        // fails.
        getRealm().use { realm ->
          try {
            realm.beginTransaction()
            realm.cacheModel(order)
            // The order is cached and the availability record is replaced in the same transaction.
            AvailableModelRealm.clear(realm)
            realm.cacheModel(available)
            realm.commitTransaction()
          } catch (exception: Throwable) {
            if (realm.isInTransaction) realm.cancelTransaction()
            throw exception
          }
        }
      }
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())

}
