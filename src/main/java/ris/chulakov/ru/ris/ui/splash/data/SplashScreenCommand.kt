/*
 * Sealed root of the commands the splash ViewModel posts through its LiveData, so an observer's
 * when can cover every variant.
 */
package ris.chulakov.ru.ris.ui.splash.data

sealed class SplashScreenCommand
