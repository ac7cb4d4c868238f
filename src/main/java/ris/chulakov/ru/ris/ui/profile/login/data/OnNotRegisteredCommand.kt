/*
 * Data-free singleton LoginCommand case; observers match on the object itself.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

object OnNotRegisteredCommand : LoginCommand()
