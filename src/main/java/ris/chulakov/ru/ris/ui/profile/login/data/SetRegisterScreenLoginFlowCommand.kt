package ris.chulakov.ru.ris.ui.profile.login.data

/**
 * Signals a switch to the register screen; carries no data.
 */
object SetRegisterScreenLoginFlowCommand : LoginFlowCommand()
