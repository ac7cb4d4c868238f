/*
 * Singleton command emitted when no stored or nearby city can be chosen automatically.
 */
package ris.chulakov.ru.ris.ui.splash.data

object ShowCityDialogCommand: SplashScreenCommand()
