/*
 * Data-free singleton LoginCommand; every posting is the same instance.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

object SuccessfulLoginCommand : LoginCommand()
