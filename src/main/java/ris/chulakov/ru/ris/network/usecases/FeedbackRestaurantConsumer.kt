/*
 * Maps any Retrofit response to Unit, ignoring its status code and headers.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import retrofit2.Response

internal object FeedbackRestaurantConsumer :
    Function<Response<Void>, Unit> {
    override fun apply(it: Response<Void>) {
    }
}
