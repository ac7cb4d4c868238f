/*
 * Pairs a bonus value with its available_to string; both are required.
 */
package ris.chulakov.ru.ris.models.rest

data class BonusModel(val available_to: String,
                      val value: Int)
