/*
 * LoginCommand with an error id and message; equal fields make equal commands.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

data class ShowLoginErrorCommand(val id: Int, val message: String) : LoginCommand()
