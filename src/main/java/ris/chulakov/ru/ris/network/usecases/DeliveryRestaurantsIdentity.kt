/*
 * Returns the same restaurant list instance, so downstream sees exactly what the source emitted,
 * empty lists included.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.functions.Function
import ris.chulakov.ru.ris.models.RestaurantModel

internal object DeliveryRestaurantsIdentity :
    Function<List<RestaurantModel>, List<RestaurantModel>> {
    override fun apply(it: List<RestaurantModel>): List<RestaurantModel> {
        return it
    }
}
