/*
 * SendCodeCommand carrying an error id, such as Consts.OTHER_ERROR, and message text.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

data class ShowErrorCommand(val id: Int, val message: String) : SendCodeCommand()
