/*
 * Bundle keys the dialog fragments use for their arguments; the first seven are plain vals, so
 * unlike the const ones they cannot be used where a compile-time constant is required.
 */
package ris.chulakov.ru.ris.utils.dialogs

val EXTRA_MESSAGE_RES_ID = "MESSAGE_RES_ID_EXTRA"
val EXTRA_MESSAGE_STRING = "MESSAGE_STRING_EXTRA"
val EXTRA_NEGATIVE_RES_ID = "NEGATIVE_RES_ID_EXTRA"
val EXTRA_MESSAGE = "MESSAGE_EXTRA"
val EXTRA_POSITIVE_RES_ID = "POSITIVE_RES_ID_EXTRA"
val EXTRA_REQUEST_CODE = "REQUEST_CODE_EXTRA"
val EXTRA_TITLE_RES_ID = "TITLE_RES_ID_EXTRA"
const val EXTRA_TIME_ZONE = "TIME_ZONE_EXTRA"
const val EXTRA_MIN_DATE = "MIN_DATE_EXTRA"
const val EXTRA_MAX_DATE = "MAX_DATE_EXTRA"
const val EXTRA_INITIAL_YEAR = "INITIAL_YEAR_EXTRA"
const val EXTRA_INITIAL_MONTH = "INITIAL_MONTH_EXTRA"
const val EXTRA_INITIAL_DATE = "INITIAL_DATE_EXTRA"
