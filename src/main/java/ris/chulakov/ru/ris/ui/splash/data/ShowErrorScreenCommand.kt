/*
 * Splash command carrying an error id and text, built from parseHttpError output when updating
 * cities or loading restaurants fails.
 */
package ris.chulakov.ru.ris.ui.splash.data

data class ShowErrorScreenCommand(
        val id: Int,
        val message: String): SplashScreenCommand()
