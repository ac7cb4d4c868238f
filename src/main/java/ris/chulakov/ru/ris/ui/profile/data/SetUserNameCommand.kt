/*
 * Command carrying the user name to display, which may be null.
 */
package ris.chulakov.ru.ris.ui.profile.data

data class SetUserNameCommand(val username: String?) : UserProfileCommand()
