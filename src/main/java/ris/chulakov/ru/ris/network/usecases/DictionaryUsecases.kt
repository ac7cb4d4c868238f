/*
 * Declares the reactive contract for menu, cart, restaurants, user cards, addresses, promocodes,
 * order checkout, payment and feedback calls. Methods that return Flowable may emit more than
 * once. Methods that return Single finish with one value or one error. A type argument of Unit
 * means the caller learns only about success or failure and gets no data. BaseUsecases implements
 * this interface by forwarding every call.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.Flowable
import io.reactivex.Single
import ris.chulakov.ru.ris.models.CheckedOrderModel
import ris.chulakov.ru.ris.models.HistoryOrder
import ris.chulakov.ru.ris.models.MenuModel
import ris.chulakov.ru.ris.models.OpderPayInfo
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.RestaurantModel
import ris.chulakov.ru.ris.models.ShipmentTypeModel
import ris.chulakov.ru.ris.models.UserAddress
import ris.chulakov.ru.ris.models.UserCard
import ris.chulakov.ru.ris.models.rest.AddressVariantModel
import ris.chulakov.ru.ris.models.rest.ChangeUserData
import ris.chulakov.ru.ris.models.rest.FeedbackModel
import ris.chulakov.ru.ris.models.rest.FeedbackModelRestaurant
import ris.chulakov.ru.ris.models.rest.FeedbackOrderModel
import ris.chulakov.ru.ris.models.rest.OrderReasons

interface DictionaryUsecases {

    fun getMenu(): Flowable<List<MenuModel>>

    /**
     * Emits only Unit, so a subscriber gets completion and error signals but no dish data from
     * this stream.
     */
    fun getDishDetails(dishId: String): Flowable<Unit>

    /**
     * If promocode is left out, the declared default is used. Implementations inherit that default
     * and cannot change it in their overrides.
     */
    fun addDishInOrder(dishId: String, promocode: String = ""): Single<String>

    /**
     * This returns Single<String>, the same result type as addDishInOrder.
     */
    fun decrementDish(dishId: String): Single<String>

    fun getBucketByTrack(): Single<Unit>

    fun getRestaurants(): Flowable<Unit>

    fun getRestaurantDetails(restaurantId: String): Flowable<Unit>

    fun getDeliveryConditions(): Single<Unit>

    fun getSocialNetworks(): Single<Unit>

    fun getUserCards(): Single<List<UserCard>>

    fun addUserCard(): Single<Unit>

    fun deleteCard(id: String): Single<Unit>

    fun getHistoryOrders(): Single<List<HistoryOrder>>

    fun getHistoryOrder(id: String): Single<HistoryOrder>

    fun changeUserData(data: ChangeUserData): Single<Unit>

    fun getUserAddressList(): Single<List<UserAddress>>

    fun getUserAddress(id: String): Single<UserAddress>

    fun addUserPromocode(promocode: String) : Single<Unit>

    fun changeUserAdress(address: UserAddress): Single<Unit>

    fun getUserPromocodes(): Single<Unit>

    fun getDeliveryRestaurants(): Single<List<RestaurantModel>>

    fun getDeliveryTimes(): Single<List<String>>

    fun getShipmentType(): Single<List<ShipmentTypeModel>>

    fun getVariantsAddresses(text: String): Single<List<AddressVariantModel>>

    fun saveUserAddress(address: UserAddress): Single<Unit>

    /**
     * Checkout takes no arguments, so the implementation has to find the current order by itself.
     */
    fun checkoutOrder(): Single<CheckedOrderModel>

    fun feedbackRestaurant(feedback: FeedbackModelRestaurant): Single<Unit>

    fun feedbackOrder(feedback: FeedbackOrderModel): Single<Unit>

    fun getOrderPayInfo(id: String): Single<OpderPayInfo>

    fun payOrder(id: String): Single<Unit>

    fun payOrderSelectedCard(idOrder: String, idCard: String): Single<Unit>

    fun repeatOrder(id: String): Single<Unit>

    /**
     * The result is a list of lists, so callers have to walk two levels to reach each
     * OrderReasons.
     */
    fun getOrderReasons(): Single<List<List<OrderReasons>>>

    fun sendFirstOrder(dishId: String): Single<OrderModel>

    fun sendFeedback(feedback: FeedbackModel): Single<Unit>

    fun setTableWare(count: Int): Single<Unit>

    /**
     * code is nullable, so every implementation has to accept null. The result is an Int, unlike
     * the Unit that most setters here return.
     */
    fun setPromocode(code: String?): Single<Int>

    /**
     * This returns a Flowable of Unit, so it can signal more than once without carrying any
     * values.
     */
    fun updateCites(): Flowable<Unit>

}
