/*
 * Wraps one phone string, which the type does not allow to be null.
 */
package ris.chulakov.ru.ris.models.rest

data class PhoneModel(
    val phone: String
)
