/*
 * Turns a failed network call's throwable into a ParseError holding a category from Consts and an
 * optional text, or null when the failure is not recognised. parseHttpError reads a JSON error
 * body and clears stored user data on 401; parseTextError treats the body as plain text. Both sort
 * by the status code's hundreds digit and report an unresolvable host as a connection error.
 */
package ris.chulakov.ru.ris.utils.dialogs

import com.google.gson.JsonParser
import retrofit2.HttpException
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.rest.ParseError
import ris.chulakov.ru.ris.utils.Consts
import java.net.UnknownHostException

fun parseHttpError(error: Throwable, fieldIsMessage: Boolean = false): ParseError? {
    return when (error) {
        is HttpException -> {
            // Integer division picks the class: 404 / 100 = 4 goes to the client branch, 503 / 100
            // = 5 to the server branch, and 302 gives 3, so null.
            when (error.code() / 100) {
                4 -> {
                    when {
                        error.code() == 401 -> {
                            // A 401 logs the user out locally before returning, whatever
                            // fieldIsMessage says.
                            UserPreferences.clearUserData()
                            ParseError(Consts.ERROR_CLIENT, "Ошибка авторизации")
                        }
                        // fieldIsMessage selects the JSON key that holds the text: "message" here,
                        // "detail" otherwise. A missing or non-JSON body, or an absent key, throws
                        // and lands in the catch.
                        fieldIsMessage -> try {
                            val myError = error.response()?.errorBody()?.string()
                            val result = JsonParser().parse(myError)
                            val element = result.asJsonObject["message"]
                            ParseError(Consts.ERROR_CLIENT, element.asString)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // The fallback text is the exception's own message, not the server's.
                            ParseError(Consts.ERROR_CLIENT, e.localizedMessage)
                        }
                        else -> try {
                            val myError = error.response()?.errorBody()?.string()
                            val result = JsonParser().parse(myError)
                            val element = result.asJsonObject["detail"]
                            ParseError(Consts.ERROR_CLIENT, element.asString)

                        } catch (e: Exception) {
                            e.printStackTrace()
                            ParseError(Consts.ERROR_CLIENT, error.response()?.errorBody()?.toString())
                            ParseError(Consts.ERROR_CLIENT, e.localizedMessage)
                        }
                    }
                }
                5 -> {
                    ParseError(Consts.ERROR_SERVER, null)
                }
                else -> null
            }
        }
        is UnknownHostException-> {
            // UnknownHostException with any other message gives null rather than a connection
            // error.
            if (error.message?.contains("Unable to resolve host") == true) {
                ParseError(Consts.ERROR_CONNECTION, null)
            } else {
                null
            }
        }
        else -> null
    }
}

fun parseTextError(error: Throwable): ParseError? {
    return when (error) {
        is HttpException -> {
            when (error.code() / 100) {
                4 -> {
                    // The body is the text itself, or a JSON string whose quotes are dropped.
                    val result = error.response()?.errorBody()?.string()?.removeSurrounding("\"")
                    ParseError(Consts.ERROR_CLIENT, result)
                }
                5 -> {
                    ParseError(Consts.ERROR_SERVER, null)
                }
                else -> null
            }
        }
        is UnknownHostException-> {
            if (error.message?.contains("Unable to resolve host") == true) {
                ParseError(Consts.ERROR_CONNECTION, null)
            } else {
                null
            }
        }
        else -> null
    }
}
