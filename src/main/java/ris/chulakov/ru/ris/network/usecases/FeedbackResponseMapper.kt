/*
 * Turns a Retrofit Response<Void> into Unit without inspecting its status or body.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import retrofit2.Response

object FeedbackResponseMapper : Function<Response<Void>, Unit> {

    override fun apply(it: Response<Void>) {}
}
