/*
 * Stateless singleton variant of SplashScreenCommand that carries no data.
 */
package ris.chulakov.ru.ris.ui.splash.data

object EmptyCommand: SplashScreenCommand()
