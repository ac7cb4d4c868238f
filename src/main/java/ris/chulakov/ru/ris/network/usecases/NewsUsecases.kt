/*
 * Declares the news and promotion loads: lists emit Unit, and single items emit the requested id.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.Flowable
import io.reactivex.Single

interface NewsUsecases {

    fun getNewsList(): Flowable<Unit>

    fun getNewsById(newsId: String): Flowable<String>

    fun getPromosList(): Single<Unit>

    fun getPromoById(promoId: String): Single<String>
}
