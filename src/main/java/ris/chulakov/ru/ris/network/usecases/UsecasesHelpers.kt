/*
 * Helpers for loading data page by page through Rx and caching it in Realm. Each getOffset counts
 * the rows already cached so the next request starts after them; when withOffset is false they
 * return 0, which means the first page. cacheModelsWithWrappers then stores each model together
 * with a wrapper row that records its position in the list.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.RealmModel
import io.realm.WrapperRealmCompanionObject
import io.realm.WrapperRealmObject
import io.realm.WrapperType
import io.realm.getRealm
import ris.chulakov.ru.ris.models.cachers.cacheModel

/**
 * Upstream work, such as the request and any Realm writes in map, runs on the io scheduler, and
 * results are delivered on the main thread.
 */
fun <T> Flowable<T>.applyDefaultNetSchedulers(): Flowable<T> =
  observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

fun <Item : RealmModel> getOffset(withOffset: Boolean, clazz: Class<Item>): Flowable<Long> =
  Flowable.fromCallable {
    // The offset is the number of rows of clazz already cached. The Realm instance is closed by
    // use once it has been counted.
    if (withOffset) getRealm().use { it.where(clazz).count() }
    else 0L
  }

/**
 * Counts only the wrappers of the given type, so lists of different types page independently.
 */
fun <Wrapper : WrapperRealmObject<Model, Type>, Model : IdRealmObject, Type : WrapperType> getOffset(
  withOffset: Boolean,
  companion: WrapperRealmCompanionObject<Wrapper, Model, Type>,
  type: Type
): Flowable<Long> =
  Flowable.fromCallable {
    val offset = if (withOffset) getRealm().use { companion.findAllByType(it, type).size }
    else 0
    offset.toLong()
  }

fun <Wrapper : WrapperRealmObject<Model, Type>, Model, Type : WrapperType> Flowable<Pair<Long, List<Model>>>.cacheModelsWithWrappers(
  companion: WrapperRealmCompanionObject<Wrapper, Model, Type>,
  type: Type
): Flowable<List<Model>> where Model : IdRealmObject, Model : CachedRealmObject =
  map { (offset, data) ->
    getRealm().use { realm ->
      try {
        realm.beginTransaction()
        // A zero offset means the first page, so the cached wrappers of this type are replaced
        if (offset == 0.toLong()) companion.findAllByType(realm, type).deleteAllFromRealm()
        data.forEachIndexed { index, item ->
          val dbData = realm.cacheModel(item)
          // Each wrapper's position is index plus offset, so with offset 20 the third item gets
          // position 22, which continues the cached list.
          companion.create(dbData.id, index + offset, type).cache(realm, dbData, companion)
        }
        realm.commitTransaction()
        data
      } catch (exception: Throwable) {
        // The transaction is cancelled only if it is still open, and the error is rethrown so the
        // Flowable fails instead of emitting the page.
        if (realm.isInTransaction) realm.cancelTransaction()
        throw exception
      }
    }
  }
