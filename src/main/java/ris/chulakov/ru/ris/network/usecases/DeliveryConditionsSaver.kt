/*
 * Saves the shipping-zones map URL from the delivery conditions as the delivery-terms link in
 * UserPreferences and emits Unit.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.DeliveryConditionsModel

internal object DeliveryConditionsSaver : Function<DeliveryConditionsModel, Unit> {
    override fun apply(t: DeliveryConditionsModel) {
        UserPreferences.termsDeliveryLink = t.shippingZonesMapUrl
    }
}
