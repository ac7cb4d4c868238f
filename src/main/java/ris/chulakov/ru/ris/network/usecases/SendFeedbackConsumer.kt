/*
 * Discards the Retrofit response, status included, and maps it to Unit.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import retrofit2.Response

object SendFeedbackConsumer : Function<Response<Void>, Unit> {
    override fun apply(it: Response<Void>) = Unit
}
