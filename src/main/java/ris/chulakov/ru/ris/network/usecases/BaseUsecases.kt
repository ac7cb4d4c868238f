/*
 * Combines user, news and dictionary network calls into one object that implements all three
 * interfaces. Each call is handed to one of three helper objects built from the same endpoints. No
 * result is changed on the way through. The class keeps no state of its own besides those helpers,
 * so calls can be made in any order the called endpoints allow.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.Single
import ris.chulakov.ru.ris.models.UserAddress
import ris.chulakov.ru.ris.models.rest.ChangeUserData
import ris.chulakov.ru.ris.models.rest.FeedbackModel
import ris.chulakov.ru.ris.models.rest.FeedbackModelRestaurant
import ris.chulakov.ru.ris.models.rest.FeedbackOrderModel
import ris.chulakov.ru.ris.models.rest.PhoneModel
import ris.chulakov.ru.ris.network.BaseEndpoints
import ris.chulakov.ru.ris.utils.loggable.Loggable

/**
 * Every override is an expression body. Each return type is therefore taken from the helper's
 * method, and it must match the type the interface declares or the class will not compile.
 */
class BaseUsecases (
    private val endpoints: BaseEndpoints
) : UserUsecases,
    DictionaryUsecases,
    NewsUsecases,
    Loggable {


    /**
     * All three helpers are created when BaseUsecases is constructed, and they share the one
     * endpoints instance given to the constructor. Replacing endpoints means building a new
     * BaseUsecases.
     */
    private val userUsecases = UserUsecasesImpl(endpoints)
    private val dictionaryUsecases = DictionaryUsecasesImpl(endpoints)
    private val newsUsecases = NewsUsecasesImpl(endpoints)


    /**
     * Sets the flag declared by Loggable to true for every instance of this class.
     */
    override val logEnabled = true

    /**
     * Tracking, code sending, login and registration all go to userUsecases. The phone and code
     * arguments are passed on unchanged.
     */
    override fun getTrackId() = userUsecases.getTrackId()

    override fun sendCode(phone: PhoneModel) = userUsecases.sendCode(phone)

    override fun login(phone: String, code: String)
            = userUsecases.login(phone, code)

    override fun register(name: String, email: String, promo: String)
            = userUsecases.register(name, email, promo)

    /**
     * The four news and promo reads go to newsUsecases. The id strings are forwarded as given.
     */
    override fun getNewsList() = newsUsecases.getNewsList()

    override fun getNewsById(newsId: String) = newsUsecases.getNewsById(newsId)

    override fun getPromosList() = newsUsecases.getPromosList()

    override fun getPromoById(promoId: String) = newsUsecases.getPromoById(promoId)

    /**
     * Every remaining method, from the menu and cart through cards, addresses, checkout, payment
     * and feedback, goes to dictionaryUsecases.
     */
    override fun getMenu() = dictionaryUsecases.getMenu()

    override fun getDishDetails(dishId: String) = dictionaryUsecases.getDishDetails(dishId)

    /**
     * This is the only override here that states its type, Single<String>. Kotlin does not allow
     * an override to redeclare a default value, so the promocode default from DictionaryUsecases
     * still applies when callers use BaseUsecases.
     */
    override fun addDishInOrder(dishId: String, promocode: String): Single<String> = dictionaryUsecases.addDishInOrder(dishId, promocode)

    override fun decrementDish(dishId: String) = dictionaryUsecases.decrementDish(dishId)

    override fun getBucketByTrack() = dictionaryUsecases.getBucketByTrack()

    override fun getRestaurants() = dictionaryUsecases.getRestaurants()

    override fun getRestaurantDetails(restaurantId: String)
            = dictionaryUsecases.getRestaurantDetails(restaurantId)

    override fun getDeliveryConditions() = dictionaryUsecases.getDeliveryConditions()

    override fun getSocialNetworks() = dictionaryUsecases.getSocialNetworks()

    override fun getUserCards() = dictionaryUsecases.getUserCards()

    override fun addUserCard() = dictionaryUsecases.addUserCard()

    override fun deleteCard(id: String) = dictionaryUsecases.deleteCard(id)

    override fun getHistoryOrders() = dictionaryUsecases.getHistoryOrders()

    override fun getHistoryOrder(id: String) = dictionaryUsecases.getHistoryOrder(id)

    override fun changeUserData(data: ChangeUserData)
            = dictionaryUsecases.changeUserData(data)

    override fun getUserAddressList() = dictionaryUsecases.getUserAddressList()

    override fun getUserAddress(id: String) = dictionaryUsecases.getUserAddress(id)

    override fun addUserPromocode(promocode: String)
            = dictionaryUsecases.addUserPromocode(promocode)

    override fun changeUserAdress(address: UserAddress)
            = dictionaryUsecases.changeUserAdress(address)

    override fun getUserPromocodes() = dictionaryUsecases.getUserPromocodes()

    override fun getDeliveryRestaurants() = dictionaryUsecases.getDeliveryRestaurants()

    override fun getDeliveryTimes() = dictionaryUsecases.getDeliveryTimes()

    override fun getShipmentType() = dictionaryUsecases.getShipmentType()

    override fun getVariantsAddresses(text: String)
            = dictionaryUsecases.getVariantsAddresses(text)

    override fun saveUserAddress(address: UserAddress)
            = dictionaryUsecases.saveUserAddress(address)

    override fun checkoutOrder() = dictionaryUsecases.checkoutOrder()

    override fun feedbackRestaurant(feedback: FeedbackModelRestaurant)
            = dictionaryUsecases.feedbackRestaurant(feedback)

    override fun feedbackOrder(feedback: FeedbackOrderModel)
            = dictionaryUsecases.feedbackOrder(feedback)

    override fun getOrderPayInfo(id: String) = dictionaryUsecases.getOrderPayInfo(id)

    override fun payOrder(id: String) = dictionaryUsecases.payOrder(id)

    override fun payOrderSelectedCard(idOrder: String, idCard: String)
            = dictionaryUsecases.payOrderSelectedCard(idOrder, idCard)

    override fun repeatOrder(id: String) = dictionaryUsecases.repeatOrder(id)

    override fun getOrderReasons() = dictionaryUsecases.getOrderReasons()

    /**
     * sendFirstOrder takes only a dish id and yields the OrderModel that dictionaryUsecases
     * returns.
     */
    override fun sendFirstOrder(dishId: String) = dictionaryUsecases.sendFirstOrder(dishId)

    override fun sendFeedback(feedback: FeedbackModel) = dictionaryUsecases.sendFeedback(feedback)

    /**
     * count is forwarded without any range check at this level.
     */
    override fun setTableWare(count: Int) = dictionaryUsecases.setTableWare(count)

    /**
     * A null code is passed through as it is. Any handling of null belongs to dictionaryUsecases.
     */
    override fun setPromocode(code: String?) = dictionaryUsecases.setPromocode(code)

    override fun updateCites() = dictionaryUsecases.updateCites()

}
