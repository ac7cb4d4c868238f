/*
 * Payload-free case of UserProfileCommand.
 */
package ris.chulakov.ru.ris.ui.profile.data

object EmptyCommand : UserProfileCommand()
