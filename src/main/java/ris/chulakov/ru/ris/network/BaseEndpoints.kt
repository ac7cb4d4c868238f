/*
 * Declares the app's HTTP API for Retrofit, which generates an implementation whose calls return
 * RxJava Single or Flowable streams emitting one parsed response. Calls on a client's own data
 * take a token as the Authorization header. Several endpoints come in pairs that hit the same URL
 * with and without that header, so callers pick a variant by whether they hold a token. Cart calls
 * share the api/v1.1/cart paths and identify the cart by the header, by a trackId query, or by
 * neither. Relative paths resolve against the Retrofit base URL, and bodies go through that
 * instance's converter.
 */
package ris.chulakov.ru.ris.network

import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import ris.chulakov.ru.ris.models.CheckedOrderModel
import ris.chulakov.ru.ris.models.CityModel
import ris.chulakov.ru.ris.models.DeliveryConditionsModel
import ris.chulakov.ru.ris.models.DishModel
import ris.chulakov.ru.ris.models.HistoryOrder
import ris.chulakov.ru.ris.models.MenuModel
import ris.chulakov.ru.ris.models.NewsModel
import ris.chulakov.ru.ris.models.OpderPayInfo
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.PromocodesModel
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.models.RestaurantModel
import ris.chulakov.ru.ris.models.ShipmentTypeModel
import ris.chulakov.ru.ris.models.SocialNetwork
import ris.chulakov.ru.ris.models.TableWare
import ris.chulakov.ru.ris.models.UserAddress
import ris.chulakov.ru.ris.models.UserCard
import ris.chulakov.ru.ris.models.rest.AddressVariantModel
import ris.chulakov.ru.ris.models.rest.AuthModel
import ris.chulakov.ru.ris.models.rest.CardRequest
import ris.chulakov.ru.ris.models.rest.CardRequestWithId
import ris.chulakov.ru.ris.models.rest.ChangeUserData
import ris.chulakov.ru.ris.models.rest.CheckModel
import ris.chulakov.ru.ris.models.rest.FeedbackModel
import ris.chulakov.ru.ris.models.rest.FeedbackModelRestaurant
import ris.chulakov.ru.ris.models.rest.FeedbackOrderModel
import ris.chulakov.ru.ris.models.rest.LoginModel
import ris.chulakov.ru.ris.models.rest.OrderIdModel
import ris.chulakov.ru.ris.models.rest.OrderReasons
import ris.chulakov.ru.ris.models.rest.PhoneModel
import ris.chulakov.ru.ris.models.rest.PromocodeSingleModel
import ris.chulakov.ru.ris.models.rest.RegistrationModel
import ris.chulakov.ru.ris.models.rest.RequestCodeModel

/**
 * Keeps generic types such as List<RestaurantModel> free of wildcards in the JVM signatures
 * Retrofit reads by reflection, so converters see the exact element types.
 */
@JvmSuppressWildcards
interface BaseEndpoints {

    @GET("api/v1.1/clients/discounts")
    fun getListPromocodes(@Header("Authorization") token: String?): Single<List<PromocodesModel>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path segment
     * in the base URL is dropped, unlike the relative paths elsewhere.
     */
    @GET("/api/v1.1/menu/dishes/{dish_id}")
    fun getDish(@Path("dish_id") dishId: String?): Flowable<DishModel>

    @GET("api/v1.1/orders/{order_id}/cheque")
    fun getOrderPayInfo(@Header("Authorization") token: String?, @Path("order_id") orderId: String?): Single<OpderPayInfo>

    @GET("api/v1.1/cities/social-networks")
    fun getSocialNetworks(): Single<SocialNetwork>

    @GET("api/v1.1/orders/{id}")
    fun getHistoryOrder(@Header("Authorization") token: String?, @Path("id") id: String?): Single<HistoryOrder>

    @GET("api/v1.1/delivery/times")
    fun getDeliveryTimes(): Single<List<String>>

    @GET("api/v1.1/cities/delivery-conditions")
    fun getDeliveryCondition(): Single<DeliveryConditionsModel>

    @POST("api/v1.1/clients/request-code2-mobile-app")
    fun sendCode(@Body phone: PhoneModel?): Single<RequestCodeModel>

    @POST("api/v1.1/clients/registration")
    fun registration(@Body registerForm: RegistrationModel?): Flowable<LoginModel>

    @POST("api/v1.1/clients/login")
    fun login(@Body authorization: AuthModel?): Single<LoginModel>

    @GET("api/v1.1/restaurants/{restaurantId}")
    fun getRestaurantDeatails(@Path("restaurantId") restaurantId: String?): Flowable<RestaurantModel>

    /**
     * The reply is parsed as nested JSON arrays, giving a list of lists of reasons.
     */
    @GET("api/v1.1/reviews/order-reasons")
    fun getFeedbackOrderReasons(): Single<List<List<OrderReasons>>>

    /**
     * Response<Void> hands back the raw HTTP response without parsing a body, so a non-2xx status
     * arrives as a value the caller must check rather than as an error.
     */
    @POST("api/v1.1/reviews/order")
    fun feedbackOrder(@Header("Authorization") token: String?, @Body feedback: FeedbackOrderModel?): Single<Response<Void>>

    /**
     * This and feedbackWithAccess post the same body to the same URL and differ only in the
     * Authorization header; the restaurant pair below follows the same pattern.
     */
    @POST("api/v1.1/reviews/feedback")
    fun feedback(@Body feedback: FeedbackModel?): Single<Response<Void>>

    @POST("api/v1.1/reviews/feedback")
    fun feedbackWithAccess(@Header("Authorization") token: String?, @Body feedback: FeedbackModel?): Single<Response<Void>>

    @POST("api/v1.1/reviews/restaurant")
    fun feedbackRestaurant(@Body feedback: FeedbackModelRestaurant?): Single<Response<Void>>

    @POST("api/v1.1/reviews/restaurant")
    fun feedbackRestaurantWithAccess(@Header("Authorization") token: String?, @Body feedback: FeedbackModelRestaurant?): Single<Response<Void>>

    @GET("api/v1.1/clients/addresses")
    fun getUserAddressList(@Header("Authorization") token: String?): Single<List<UserAddress>>

    @GET("api/v1.1/clients/addresses/{address_id}")
    fun getUserAddress(@Header("Authorization") token: String?, @Path("address_id") id: String?): Single<UserAddress>

    @PUT("api/v1.1/clients/addresses/{address_id}")
    fun changeUserAddress(
            @Header("Authorization") token: String?,
            @Path("address_id") id: String?,
            @Body address: UserAddress?): Single<String>

    @POST("api/v1.1/clients/addresses")
    fun saveNewUserAddress(
            @Header("Authorization") token: String?,
            @Body address: UserAddress?): Single<Unit>

    /**
     * Three PUTs share this URL and differ only in how the cart is identified: trackId and
     * promocode queries here, nothing in sendFirstDishInOrder, and the header plus trackId in
     * addDishOnOrderWithAccess.
     */
    @PUT("api/v1.1/cart/dishes/{dishVariationId}")
    fun addDishOnOrder(
            @Path("dishVariationId") id: String?,
            @Query("trackId") trackId: String?,
            @Query("promocode") promo: String?): Single<OrderModel>

    @PUT("api/v1.1/cart/dishes/{dishVariationId}")
    fun sendFirstDishInOrder(@Path("dishVariationId") id: String?): Single<OrderModel>

    @PUT("api/v1.1/cart/dishes/{dishVariationId}")
    fun addDishOnOrderWithAccess(
            @Header("Authorization") token: String?,
            @Path("dishVariationId") id: String?,
            @Query("trackId") trackId: String?): Single<OrderModel>

    /**
     * The DELETE on the same dish URL undoes the PUT; the anonymous form passes trackId, and the
     * header form sends none.
     */
    @DELETE("api/v1.1/cart/dishes/{dishVariationId}")
    fun decrementDishInOrder(
            @Path("dishVariationId") id: String?,
            @Query("trackId") trackId: String?): Single<OrderModel>

    @DELETE("api/v1.1/cart/dishes/{dishVariationId}")
    fun decrementDishInOrderWithAccess(
            @Header("Authorization") token: String?,
            @Path("dishVariationId") id: String?): Single<OrderModel>

    @POST("api/v1.1/cart/checkout")
    fun checkout(
            @Header("Authorization") token: String?,
            @Body check: CheckModel?): Single<CheckedOrderModel>

    /**
     * This applies a code to the cart and returns an OrderModel, while addPromocode posts the same
     * body type to the client's discounts and returns Unit.
     */
    @PUT("api/v1.1/cart/promocode")
    fun setPromocode(
            @Header("Authorization") token: String?,
            @Body code: PromocodeSingleModel?): Single<OrderModel>

    @POST("api/v1.1/clients/discounts")
    fun addPromocode(
            @Header("Authorization") token: String?,
            @Body code: PromocodeSingleModel?): Single<Unit>

    @POST("api/v1.1/cart/repeat-order")
    fun repeatOrdder(
            @Header("Authorization") token: String?,
            @Body id: OrderIdModel?): Single<OrderModel>

    @POST("api/v1.1/clients/change-profile")
    fun changeProfile(
            @Header("Authorization") token: String?,
            @Body data: ChangeUserData?): Single<String>

    /**
     * This and getTrackId send the same GET and differ only in the trackId query. Because Retrofit
     * drops a null query, a null trackId makes the two calls identical.
     */
    @GET("api/v1.1/cart")
    fun getBucketByTrack(
            @Header("Authorization") token: String?,
            @Query("trackId") trackId: String?): Single<OrderModel>

    @GET("api/v1.1/cart")
    fun getTrackId(@Header("Authorization") token: String?): Single<OrderModel>

    @GET("api/v1.1/restaurants/list-self-service")
    fun getSelfDeliveryRestaurant(@Header("Authorization") token: String?): Single<List<RestaurantModel>>

    @GET("api/v1.1/orders")
    fun getHistoryOrders(@Header("Authorization") token: String?): Single<List<HistoryOrder>>

    /**
     * payOrder sends a CardRequest, and payOrderWithCard posts a CardRequestWithId to pay-binding;
     * addUserCard reuses CardRequest.
     */
    @POST("api/v1.1/orders/{order_id}/pay")
    fun payOrder(
            @Header("Authorization") token: String?,
            @Path("order_id") orderId: String?,
            @Body request: CardRequest?): Single<String>

    @POST("api/v1.1/orders/{order_id}/pay-binding")
    fun payOrderWithCard(
            @Header("Authorization") token: String?,
            @Path("order_id") orderId: String?,
            @Body request: CardRequestWithId?): Single<String>

    @GET("api/v1.1/clients/bindings")
    fun getUserCards(@Header("Authorization") token: String?): Single<List<UserCard>>

    @POST("api/v1.1/clients/bindings")
    fun addUserCard(
            @Header("Authorization") token: String?,
            @Body request: CardRequest?): Single<String>

    @DELETE("api/v1.1/clients/bindings/{id}")
    fun deleteUserCard(
            @Header("Authorization") token: String?,
            @Path("id") id: String?): Single<Unit>

    /**
     * These catalogue reads return Flowable, so a subscriber gets one onNext with the result and
     * then completion, and no Authorization header is sent.
     */
    @GET("api/v1.1/cities")
    fun getCities(): Flowable<List<CityModel>>

    @GET("api/v1.1/restaurants")
    fun getRestaurants(@Query("cityId") cityId: String?): Flowable<List<RestaurantModel>>

    @GET("api/v1.1/menu/categories")
    fun getMenu(): Flowable<List<MenuModel>>

    @GET("api/v1.1/shipment-types")
    fun getShipmentType(): Single<List<ShipmentTypeModel>>

    @GET("api/v1.1/news")
    fun getNewsList(): Flowable<List<NewsModel>>

    @GET("api/v1.1/news/{news_id}")
    fun getNewsById(@Path("news_id") newsId: String?): Flowable<NewsModel>

    @GET("api/v1.1/promotions")
    fun getPromosList(): Single<List<PromotionsModel>>

    @GET("api/v1.1/promotions/{news_id}")
    fun getPromoById(@Path("news_id") promoId: String?): Single<PromotionsModel>

    @GET("api/v1.1/address/suggest")
    fun getListAddresses(
            @Header("Authorization") token: String?,
            @Query("address") address: String?): Single<List<AddressVariantModel>>

    @PUT("api/v1.1/cart/cutlery-count")
    fun setTableWareWithAccess(
            @Header("Authorization") token: String?,
            @Body count: TableWare?): Single<Unit>

    @PUT("api/v1.1/cart/cutlery-count")
    fun setTableWare(@Body count: TableWare?): Single<Unit>
}
