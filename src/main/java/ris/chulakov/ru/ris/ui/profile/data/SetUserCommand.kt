/*
 * Payload-free command the view model emits when an access token is stored.
 */
package ris.chulakov.ru.ris.ui.profile.data

object SetUserCommand : UserProfileCommand()
