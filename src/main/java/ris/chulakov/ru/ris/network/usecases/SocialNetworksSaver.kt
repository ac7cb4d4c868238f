/*
 * Copies the four social network URLs from the response into matching UserPreferences fields,
 * overwriting stored values, and emits Unit.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.SocialNetwork

object SocialNetworksSaver : Function<SocialNetwork, Unit> {
    override fun apply(networks: SocialNetwork) {
        UserPreferences.facebookLink = networks.facebookUrl
        UserPreferences.vkLink = networks.vkUrl
        UserPreferences.youtoobeLink = networks.youtubeUrl
        UserPreferences.instagramLink = networks.instagramUrl
    }
}
