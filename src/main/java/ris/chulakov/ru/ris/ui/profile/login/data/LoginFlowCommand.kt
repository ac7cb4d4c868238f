/*
 * Sealed root of the commands LoginFlowViewModel posts to pick the login screen.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

sealed class LoginFlowCommand
