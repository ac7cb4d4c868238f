/*
 * Posted by LoginFlowViewModel when an access token exists, or on sign-in after registration.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

object GoToMainScreenLoginFlowCommand : LoginFlowCommand()
