/*
 * Payload-free RegisterCommand that RegisterFragment ignores and writes back after handling other
 * commands.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

object EmptyRegisterCommand : RegisterCommand()
