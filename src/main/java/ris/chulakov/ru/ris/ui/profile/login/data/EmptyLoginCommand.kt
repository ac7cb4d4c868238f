/*
 * Payload-free LoginCommand singleton; every use shares one instance.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

object EmptyLoginCommand : LoginCommand()
