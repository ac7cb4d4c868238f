/*
 * Checks two shared rules under Robolectric: UserPreferences.paymentWays gives back an empty list
 * unchanged, and parseTextError takes an HTTP 400 whose body is a JSON string and returns that
 * string as the error message.
 */
package ris.chulakov.ru.ris.utils

import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.PaymentTypeModel
import ris.chulakov.ru.ris.utils.dialogs.parseTextError

/** Rules of the shared code that the payment and the promo codes rest on. */
@RunWith(RobolectricTestRunner::class)
class SharedRulesTest {

    @Test
    fun aRestaurantWithoutPaymentWaysLeavesTheListEmpty() {
        UserPreferences.paymentWays = emptyList()
        assertEquals(emptyList<PaymentTypeModel>(), UserPreferences.paymentWays)
    }

    @Test
    fun aRefusalsTextIsReadWhole() {
        val text = "Промокод уже был использован вами ранее, выберите другой промокод из списка"
        // The body is the text in double quotes, a JSON string literal; the message must be the
        // text without the quotes, with nothing cut at its comma.
        val refusal = HttpException(Response.error<Any>(400, ResponseBody.create(MediaType.parse("application/json"), "\"$text\"")))
        assertEquals(text, parseTextError(refusal)!!.message)
    }
}
