/*
 * Carries a new name and email together; both are required.
 */
package ris.chulakov.ru.ris.models.rest

data class ChangeUserData(val name: String,
                          val email: String)
