/*
 * Closed set of commands that RegisterViewModel posts to registerLiveData for observers.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

sealed class RegisterCommand
