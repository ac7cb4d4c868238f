package ris.chulakov.ru.ris.ui.profile.login.data

/**
 * Signals a switch to the login screen; carries no data.
 */
object SetLoginScreenLoginFlowCommand : LoginFlowCommand()
