/*
 * Payload-free command the view model emits when no access token is stored.
 */
package ris.chulakov.ru.ris.ui.profile.data

object SetLoginCommand : UserProfileCommand()
