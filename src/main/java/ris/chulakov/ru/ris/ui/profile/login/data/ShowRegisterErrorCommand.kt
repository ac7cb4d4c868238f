package ris.chulakov.ru.ris.ui.profile.login.data

/**
 * Register counterpart of ShowLoginErrorCommand, pairing a numeric id with a message.
 */
data class ShowRegisterErrorCommand(val id: Int, val message: String) : RegisterCommand()
