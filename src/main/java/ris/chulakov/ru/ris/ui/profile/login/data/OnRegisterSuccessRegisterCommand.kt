/*
 * Data-free singleton RegisterCommand that RegisterViewModel posts after the follow-up request
 * succeeds.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

object OnRegisterSuccessRegisterCommand : RegisterCommand()
