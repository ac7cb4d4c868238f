/*
 * Implements NewsUsecases by passing each BaseEndpoints response through a Realm-caching map step.
 * Subscribers receive a completion signal or an id rather than the data itself.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ris.chulakov.ru.ris.network.BaseEndpoints

class NewsUsecasesImpl(private val endpoints: BaseEndpoints) : NewsUsecases {

    override fun getNewsList(): Flowable<Unit> {
        return endpoints.getNewsList()
                .map(NewsListCacher)
                .applyDefaultNetSchedulers()
    }

    override fun getNewsById(newsId: String): Flowable<String> {
        return endpoints.getNewsById(newsId)
                .map(NewsByIdMapper(newsId))
                .applyDefaultNetSchedulers()
    }

    override fun getPromosList(): Single<Unit> {
        return endpoints.getPromosList()
                .map(PromosListCacher)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    override fun getPromoById(promoId: String): Single<String> {
        return endpoints.getPromoById(promoId)
                .map(PromoByIdMapper(promoId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }
}
