/*
 * Wraps every call on BaseEndpoints into an Rx stream: each method makes one request, passes the
 * reply through its own mapper object in map, and sets the threads. The endpoint and header are
 * picked from the access token and track id held in UserPreferences.INSTANCE. A signed-in user is
 * sent as a "Token <value>" header, and an anonymous cart is sent as the track id. Single methods
 * subscribe on Schedulers.io and deliver on the Android main thread. Flowable methods hand their
 * threading to applyDefaultNetSchedulers. Nothing runs until a caller subscribes.
 */
package ris.chulakov.ru.ris.network.usecases

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.CheckedOrderModel
import ris.chulakov.ru.ris.models.HistoryOrder
import ris.chulakov.ru.ris.models.MenuModel
import ris.chulakov.ru.ris.models.OpderPayInfo
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.RestaurantModel
import ris.chulakov.ru.ris.models.ShipmentTypeModel
import ris.chulakov.ru.ris.models.TableWare
import ris.chulakov.ru.ris.models.UserAddress
import ris.chulakov.ru.ris.models.UserCard
import ris.chulakov.ru.ris.models.rest.AddressVariantModel
import ris.chulakov.ru.ris.models.rest.CardRequest
import ris.chulakov.ru.ris.models.rest.CardRequestWithId
import ris.chulakov.ru.ris.models.rest.ChangeUserData
import ris.chulakov.ru.ris.models.rest.CheckModel
import ris.chulakov.ru.ris.models.rest.FeedbackModel
import ris.chulakov.ru.ris.models.rest.FeedbackModelRestaurant
import ris.chulakov.ru.ris.models.rest.FeedbackOrderModel
import ris.chulakov.ru.ris.models.rest.OrderIdModel
import ris.chulakov.ru.ris.models.rest.OrderReasons
import ris.chulakov.ru.ris.models.rest.PromocodeSingleModel
import ris.chulakov.ru.ris.network.BaseEndpoints
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

/**
 * Holds no state of its own beyond the endpoints and the mapper references. Every request is built
 * fresh from UserPreferences.INSTANCE when the method is called, so preference changes made before
 * a call show up in the next request.
 */
class DictionaryUsecasesImpl(private val endpoints: BaseEndpoints) : DictionaryUsecases {

    /** The step that maps (and where needed caches) each endpoint's answer: the objects beside this class. */
    private val restaurantsMapper = RestaurantsCacher
    /**
     * Each mapper is passed straight to map, so each must be usable as the function from the
     * endpoint's reply type to the method's return type. Each field feeds the map step of exactly
     * one method below.
     */
    private val restaurantDetailsMapper = RestaurantDetailsCacher
    private val citiesMapper = CitiesCacher
    private val socialNetworksMapper = SocialNetworksSaver
    private val menuMapper = MenuCacheWriter
    private val dishDetailsMapper = DishDetailsCacher
    private val firstOrderMapper = FirstOrderCacher
    private val addDishMapper = AddDishCacher
    private val addDishWithAccessMapper = AddDishWithAccessCacher
    private val decrementDishMapper = DecrementDishCacher
    private val decrementDishWithAccessMapper = DecrementDishWithAccessCacher
    /**
     * Table-ware, promocode, address, card and feedback mappers come in pairs or singles to match
     * the signed-in and anonymous endpoint variants used by the methods below.
     */
    private val setTableWareMapper = TableWareMapper
    private val setTableWareWithAccessMapper = TableWareWithAccessMapper
    private val userPromocodesMapper = PromocodesCacher
    private val addUserPromocodeMapper = AddUserPromocodeConsumer
    private val setPromocodeMapper = PromocodeCacher
    /**
     * These mappers back methods whose return type is the reply's own list or model, such as
     * List<ShipmentTypeModel> or UserAddress.
     */
    private val shipmentTypeMapper = ShipmentTypesIdentity
    private val deliveryTimesMapper = DeliveryTimesIdentity
    private val saveUserAddressMapper = SaveUserAddressConsumer
    private val userAddressListMapper = UserAddressListIdentity
    private val userAddressMapper = UserAddressIdentity
    private val changeUserAddressMapper = ChangeUserAddressConsumer
    private val userCardsMapper = UserCardsIdentity
    private val deliveryConditionsMapper = DeliveryConditionsSaver
    private val changeUserDataMapper = ChangeUserDataConsumer
    private val variantsAddressesMapper = VariantsAddressesIdentity
    private val addUserCardMapper = AddUserCardLinkSaver
    private val deleteCardMapper = DeleteCardConsumer
    private val checkoutOrderMapper = CheckedOrderIdentity
    private val payOrderMapper = PayOrderLinkSaver
    private val payOrderSelectedCardMapper = PayOrderSelectedCardLinkSaver
    private val sendFeedbackMapper = SendFeedbackConsumer
    private val sendFeedbackWithAccessMapper = FeedbackResponseMapper
    private val feedbackRestaurantMapper = FeedbackRestaurantConsumer
    private val feedbackRestaurantWithAccessMapper = FeedbackRestaurantWithAccessConsumer
    private val bucketByTrackMapper = BucketByTrackCacher
    private val historyOrdersMapper = HistoryOrdersIdentity
    private val historyOrderMapper = HistoryOrderIdentity
    private val orderPayInfoMapper = OrderPayInfoIdentity
    private val repeatOrderMapper = RepeatOrderCacher
    private val orderReasonsMapper = OrderReasonsCaster
    private val feedbackOrderMapper = FeedbackOrderConsumer
    private val deliveryRestaurantsMapper = DeliveryRestaurantsIdentity

    /**
     * Read on every access, so a token saved or cleared in preferences takes effect on the next
     * request. For example, accessToken "abc" gives "Token abc", while null or "" gives "".
     * Methods that call the signed-in endpoints without a token check therefore send an empty
     * header for a guest.
     */
    private val token: String
        get() = if (UserPreferences.INSTANCE.accessToken.isNotNullOrEmpty()) "Token " + UserPreferences.INSTANCE.accessToken else ""

    /**
     * Uses the city stored in preferences at call time, so changing the city and calling again
     * asks for that city's list.
     */
    override fun getRestaurants(): Flowable<Unit> =
        endpoints.getRestaurants(UserPreferences.INSTANCE.city)
                .map(restaurantsMapper)
                .applyDefaultNetSchedulers()

    /**
     * Emits Unit, so callers get no data here and only learn that the request and mapping
     * finished.
     */
    override fun getRestaurantDetails(restaurantId: String): Flowable<Unit> {
        return endpoints.getRestaurantDeatails(restaurantId)
                .map(restaurantDetailsMapper)
                .applyDefaultNetSchedulers()
    }

    override fun updateCites(): Flowable<Unit> {
        return endpoints.getCities()
                .map(citiesMapper)
                .applyDefaultNetSchedulers()
    }

    /**
     * Single-based calls run the request and the map step on an io thread, because subscribeOn
     * takes effect wherever it sits in the chain. Results and errors are then delivered on the
     * main thread.
     */
    override fun getSocialNetworks(): Single<Unit> {
        return endpoints.getSocialNetworks()
                .map(socialNetworksMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Unlike the other Flowable calls, this one returns the mapped menu list itself rather than
     * Unit.
     */
    override fun getMenu(): Flowable<List<MenuModel>> =
        endpoints.getMenu()
                .map(menuMapper)
                .applyDefaultNetSchedulers()

    override fun getDishDetails(dishId: String): Flowable<Unit> {
        return endpoints.getDish(dishId)
                .map(dishDetailsMapper)
                .applyDefaultNetSchedulers()
    }

    /**
     * Sends only the dish id, with no token or track id, and returns the order model that the
     * mapper builds from the reply.
     */
    override fun sendFirstOrder(dishId: String): Single<OrderModel> {
        return endpoints.sendFirstDishInOrder(dishId)
                .map(firstOrderMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Picks the endpoint by whether an access token is stored. A guest's cart is addressed by
     * track id, and a signed-in user's cart by the token header. The promocode goes along on both
     * paths.
     */
    override fun addDishInOrder(dishId: String, promocode: String): Single<String> {
        return if (UserPreferences.INSTANCE.accessToken.isNullOrEmpty()) {
            // A missing track id is sent as an empty string rather than failing the call.
            endpoints.addDishOnOrder(dishId, UserPreferences.INSTANCE.trackId ?: "", promocode)
                    .map(addDishMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        } else {
            // Reached only when accessToken is non-empty, so token here is always "Token "
            // followed by that value.
            endpoints.addDishOnOrderWithAccess(token, dishId, promocode)
                    .map(addDishWithAccessMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Mirrors addDishInOrder: a guest path keyed by track id and a signed-in path keyed by the
     * token, each with its own mapper.
     */
    override fun decrementDish(dishId: String): Single<String> {
        return if (UserPreferences.INSTANCE.accessToken.isNullOrEmpty()) {
            endpoints.decrementDishInOrder(dishId, UserPreferences.INSTANCE.trackId ?: "")
                    .map(decrementDishMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        } else {
            endpoints.decrementDishInOrderWithAccess(token, dishId)
                    .map(decrementDishWithAccessMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }
    }


    /**
     * The count is wrapped in TableWare as given. The two branches differ only in the header and
     * the mapper.
     */
    override fun setTableWare(count: Int): Single<Unit> {
        return if (UserPreferences.INSTANCE.accessToken.isNullOrEmpty()) {
            endpoints.setTableWare(TableWare(count))
                    .map(setTableWareMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        } else {
            endpoints.setTableWareWithAccess(token, TableWare(count))
                    .map(setTableWareWithAccessMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }

    }

    /**
     * Always calls the token endpoint. With no stored access token, the header sent is "".
     */
    override fun getUserPromocodes(): Single<Unit> {
        return endpoints.getListPromocodes(token)
                .map(userPromocodesMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    override fun addUserPromocode(promocode: String): Single<Unit> {
        return endpoints.addPromocode(token, PromocodeSingleModel(promocode))
                .map(addUserPromocodeMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * A null code is passed into PromocodeSingleModel as is. The mapper turns the reply into the
     * Int this Single emits.
     */
    override fun setPromocode(code: String?): Single<Int> {
        return endpoints.setPromocode(token, PromocodeSingleModel(code))
                .map(setPromocodeMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    override fun getShipmentType(): Single<List<ShipmentTypeModel>>{
        return endpoints.getShipmentType()
                .map(shipmentTypeMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    override fun getDeliveryTimes(): Single<List<String>> {
        return endpoints.getDeliveryTimes()
                .map(deliveryTimesMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * The address object goes to the endpoint unchanged. The caller receives only Unit when the
     * mapping is done.
     */
    override fun saveUserAddress(address: UserAddress):Single<Unit> {
        return endpoints.saveNewUserAddress(token, address)
                .map(saveUserAddressMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    override fun getUserAddressList(): Single<List<UserAddress>> {
        return endpoints.getUserAddressList(token)
                .map(userAddressListMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    override fun getUserAddress(id: String): Single<UserAddress> {
        return endpoints.getUserAddress(token, id)
                .map(userAddressMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * The address's own id selects the record to change, and the same object is sent as the body.
     */
    override fun changeUserAdress(address: UserAddress): Single<Unit>{
        return endpoints.changeUserAddress(token, address.id, address)
                .map(changeUserAddressMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    override fun getUserCards(): Single<List<UserCard>> {
        return endpoints.getUserCards(token)
                .map(userCardsMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Needs no token. The result is Unit, so whatever the mapper does with the reply is its only
     * effect.
     */
    override fun getDeliveryConditions(): Single<Unit> {
        return endpoints.getDeliveryCondition()
                .map(deliveryConditionsMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    override fun changeUserData(data: ChangeUserData): Single<Unit> {
        return endpoints.changeProfile(token, data)
                .map(changeUserDataMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Sends the typed text to the endpoint along with the token header and returns the mapped list
     * of address variants.
     */
    override fun getVariantsAddresses(text: String): Single<List<AddressVariantModel>> {
        return endpoints.getListAddresses(token, text)
                .map(variantsAddressesMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * The request body is a CardRequest built with its defaults, so nothing from the caller
     * reaches it.
     */
    override fun addUserCard(): Single<Unit> {
        return endpoints.addUserCard(token, CardRequest())
                .map(addUserCardMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    override fun deleteCard(id: String): Single<Unit> {
        return endpoints.deleteUserCard(token, id)
                .map(deleteCardMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Builds the checkout body from preferences at call time. A restaurant is sent only for
     * pickup: with a null or empty delivery address, restaurantDelivery is sent. With any
     * non-empty address, "" is sent in that slot. countTableWare is converted with toInt before it
     * goes into CheckModel.
     */
    override fun checkoutOrder(): Single<CheckedOrderModel> {
        return endpoints.checkout(token,
                CheckModel(UserPreferences.INSTANCE.timeDelivery,
                        UserPreferences.INSTANCE.paymentType,
                        UserPreferences.INSTANCE.shipmentType,
                        UserPreferences.INSTANCE.changeFrom,
                        UserPreferences.INSTANCE.countTableWare.toInt(),
                        UserPreferences.INSTANCE.deliveryAdress,
                        UserPreferences.INSTANCE.userComment,
                        if (UserPreferences.INSTANCE.deliveryAdress.isNullOrEmpty()) UserPreferences.INSTANCE.restaurantDelivery else "",
                        UserPreferences.INSTANCE.doNotCallBack)).map(checkoutOrderMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Pays with a default CardRequest and returns Unit once the mapper has run.
     */
    override fun payOrder(id: String): Single<Unit> {
        return endpoints.payOrder(token, id, CardRequest())
                .map(payOrderMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * The body carries two fixed strings followed by the chosen card id. The order id goes as a
     * separate argument.
     */
    override fun payOrderSelectedCard(idOrder: String, idCard: String): Single<Unit> {
        return endpoints.payOrderWithCard(token, idOrder, CardRequestWithId("https://www.google.ru/",
                "https://yandex.ru/", idCard))
                .map(payOrderSelectedCardMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Uses the same token check as addDishInOrder. A guest hits the plain feedback endpoint with
     * no header, and a signed-in user hits the token variant.
     */
    override fun sendFeedback(feedback: FeedbackModel): Single<Unit> {
        return if (UserPreferences.INSTANCE.accessToken.isNullOrEmpty()){
            endpoints.feedback(feedback)
                    .map(sendFeedbackMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }else{
            endpoints.feedbackWithAccess(token, feedback)
                    .map(sendFeedbackWithAccessMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Same guest or signed-in split as sendFeedback, applied to restaurant feedback, with a
     * separate mapper per branch.
     */
    override fun feedbackRestaurant(feedback: FeedbackModelRestaurant): Single<Unit> {
        return if (UserPreferences.INSTANCE.accessToken.isNullOrEmpty()){
            endpoints.feedbackRestaurant(feedback)
                    .map(feedbackRestaurantMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }else{
            endpoints.feedbackRestaurantWithAccess(token, feedback)
                    .map(feedbackRestaurantWithAccessMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Builds its header straight from accessToken rather than through the token property, and
     * sends the track id as well, or "" when it is null.
     */
    override fun getBucketByTrack(): Single<Unit> {
        return endpoints.getBucketByTrack("Token ${UserPreferences.INSTANCE.accessToken}",
                UserPreferences.INSTANCE.trackId ?: "")
                .map(bucketByTrackMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Returns the mapped list as the mapper builds it, with no further sorting or filtering here.
     */
    override fun getHistoryOrders(): Single<List<HistoryOrder>> {
        return endpoints.getHistoryOrders(token)
                .map(historyOrdersMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    override fun getHistoryOrder(id: String): Single<HistoryOrder> {
        return endpoints.getHistoryOrder(token, id)
                .map(historyOrderMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Fetches payment info for one order id under the token header.
     */
    override fun getOrderPayInfo(id: String): Single<OpderPayInfo> {
        return endpoints.getOrderPayInfo(token, id)
                .map(orderPayInfoMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Wraps the id in OrderIdModel as the request body. The caller gets only Unit once the mapper
     * has run.
     */
    override fun repeatOrder(id: String): Single<Unit> {
        return endpoints.repeatOrdder(token, OrderIdModel(id))
                .map(repeatOrderMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Needs no token. Emits the reasons as a list of lists, as the mapper builds them.
     */
    override fun getOrderReasons(): Single<List<List<OrderReasons>>> {
        return endpoints.getFeedbackOrderReasons()
                .map(orderReasonsMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Sends the feedback model unchanged under the token header.
     */
    override fun feedbackOrder(feedback: FeedbackOrderModel): Single<Unit> {
        return endpoints.feedbackOrder(token, feedback)
                .map(feedbackOrderMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Returns the restaurants offered for self-pickup as mapped by deliveryRestaurantsMapper,
     * requested with the token header.
     */
    override fun getDeliveryRestaurants(): Single<List<RestaurantModel>> {
        return endpoints.getSelfDeliveryRestaurant(token)
                .map(deliveryRestaurantsMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }
}
