/*
 * Countdown command holding the remaining whole seconds while ticking, or null once finished.
 */
package ris.chulakov.ru.ris.ui.profile.login.data

data class UpdateTimerCommand(val seconds: Long?) : SendCodeCommand()
