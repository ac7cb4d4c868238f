/*
 * Singleton splash command that SplashViewModel.onComplete emits once the city list update
 * completes.
 */
package ris.chulakov.ru.ris.ui.splash.data

object CheckLocationCommand : SplashScreenCommand()
