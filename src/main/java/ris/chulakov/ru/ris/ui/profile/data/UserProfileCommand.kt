/*
 * Sealed root of the profile screen commands, so a when over them can be exhaustive.
 */
package ris.chulakov.ru.ris.ui.profile.data

sealed class UserProfileCommand
