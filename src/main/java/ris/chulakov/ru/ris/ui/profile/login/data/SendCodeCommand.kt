/*
 * Closed set of commands that SendCodeViewModel posts to sendCodeLiveData for observers.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

sealed class SendCodeCommand
