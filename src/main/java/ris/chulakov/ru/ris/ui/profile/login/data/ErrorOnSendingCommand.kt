/*
 * Payload-free SendCodeCommand singleton, matched by identity and carrying no error details.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

object ErrorOnSendingCommand : SendCodeCommand()
