/*
 * Singleton command emitted once restaurants load successfully, moving the flow on from the splash
 * screen.
 */
package ris.chulakov.ru.ris.ui.splash.data

object GoToMainScreenCommand : SplashScreenCommand()
