package ris.chulakov.ru.ris.data

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk

import ris.chulakov.ru.ris.models.PaymentTypeModel

/**
 * Every accessor reads or writes Hawk directly, so Hawk must be initialised before the first call.
 */
object UserPreferences {

    val gson = Gson()

    /**
     * These strings are keys in persisted storage. Changing any of them, including odd spellings
     * like "CELECTED_CITY", orphans values already saved on devices.
     */
    private const val TOKEN = "TOKEN"
    private const val REGISTER_TOKEN = "REGISTER_TOKEN"
    private const val PHONE_NUMBER = "PREF_PHONE_NUMBER"
    private const val USER_NAME = "PREF_USER_NAME"
    private const val EMAIL = "PREF_EMAIL"
    private const val REFCODE_LUKA = "REFCODE_LUKA"
    private const val REFCODE_RIS = "REFCODE_RIS"
    private const val REFRESH_TOKEN = "PREF_REFRESH_TOKEN"
    private const val ACCESS_TOKEN = "PREF_ACCESS_TOKEN"
    private const val NEED_TO_SHOW_APP_RATING_REQUEST = "PREF_SHOW_APP_RATING_REQUEST"
    private const val HAS_GOOD_RATING = "PREF_HAS_GOOD_RATING"
    private const val FCM_TOKEN = "FCM_TOKEN"
    private const val LAST_LOCALE = "LAST_LOCALE"
    private const val DB_VERSION = "DB_VERSION"
    private const val SELECTED_CITY = "CELECTED_CITY"
    private const val SELECTED_DISTRICT = "selected_district"
    private const val SELECTED_CATEGORY = "SELECTED_CATEGORY"
    private const val LAST_LOCATION = "LAST_LOCATION"
    private const val TRACK_ID = "track_id"
    private const val COUNT_TABLE_WARE = "count_table_ware"
    private const val PAYMENT_WAYS = "payment_ways"
    private const val SELECTED_RESTAURANT = "selected_restaurant"
    private const val FACEBOOK_LINK = "facebook_link"
    private const val VK_LINK = "vk_link"
    private const val YOUTUBE_LINK = "youtube_link"
    private const val INSTAGRAM_LINK = "instagram_link"
    private const val TERMS_DELIVERY_LINK = "terms_delivery_link"
    private const val USER_REFERAL_CODE = "user_referal_code"
    private const val ADD_CADR_LINK = "add_card_link"
    private const val TIME_DELIVERY = "time_delivery"
    private const val PAYMENT_TYPE = "payment_type"
    private const val SHIPMENT_TYPE = "shipment_time"
    private const val CHANGE_FROM = "change_from"
    private const val DELIVERY_ADDRESS = "delivery_addresses"
    private const val IS_DELIVERY_HOME = "is_delivery_home"
    private const val USER_COMMENT = "user_comment"
    private const val RESTAURANT_DELIVERY = "restaurant_delivery"
    private const val ORDER_ID = "order_id"
    private const val PAY_STATUS = "pay_status"
    private const val REPEAT_ORDER_STATUS = "repeat_order_status"
    private const val NUMBER_CALL_CENTER = "number_call_center"
    private const val CHECKOUT_STATUS = "checkout_status"
    private const val ORDER_STATUS = "order_status"
    private const val NEW_ADDRESS_CITY = "new_address_city"
    private const val NEW_ADDRESS_STREET = "new_address_street"
    private const val NEW_ADDRESS_HOUSE = "new_address_HOUSE"
    private const val DO_NOT_CALL_BACK = "DO_NOT_CALL_BACK"

    fun getPhoneNumber(): String? = getStringValue(PHONE_NUMBER)

    fun setPhoneNumber(phone: String) {
        Hawk.put(PHONE_NUMBER, phone)
    }

    /**
     * Returns (0.0, 0.0) until a location is stored, so callers cannot tell "never set" from a
     * real point at that coordinate.
     */
    fun getLastLocation() = Hawk.get(LAST_LOCATION, LatLng(0.0, 0.0))

    fun setLastLocation(location: LatLng) {
        Hawk.put(LAST_LOCATION, location)
    }

    fun getRegisterToken(): String? = getStringValue(REGISTER_TOKEN)

    fun setRegisterToken(token: String) {
        Hawk.put(REGISTER_TOKEN, token)
    }

    fun getCity(): String = Hawk.get(SELECTED_CITY, "")
    fun setCity(cityId: String) {
        Hawk.put(SELECTED_CITY, cityId)
    }

    fun getSelectedDistrict(): String = Hawk.get(SELECTED_DISTRICT, "")

    fun setSelectedDistrict(value: String?) {
        Hawk.put(SELECTED_DISTRICT, value)
    }

    fun getUserName(): String? = getStringValue(USER_NAME)

    fun setUserName(name: String) {
        Hawk.put(USER_NAME, name)
    }

    fun getCategory(): String?  = getStringValue(SELECTED_CATEGORY)

    fun setCategory(category: String) {
        Hawk.put(SELECTED_CATEGORY, category)
    }

    fun getEmail(): String? = getStringValue(EMAIL)

    fun setEmail(email: String) {
        Hawk.put(EMAIL, email)
    }


    fun getRefreshToken(): String? = getStringValue(REFRESH_TOKEN)

    fun setRefreshToken(token: String) {
        Hawk.put(REFRESH_TOKEN, token)
    }

    fun getAccessToken(): String? = getStringValue(ACCESS_TOKEN)

    fun setAccessToken(token: String) {
        Hawk.put(ACCESS_TOKEN, token)
    }

    /**
     * Missing keys read as true.
     */
    private fun getBooleanValue(key: String): Boolean = Hawk.get(key, true)

    /**
     * Missing keys read as null, so these getters return null both before first login and after
     * clearUserData.
     */
    private fun getStringValue(key: String): String? = Hawk.get(key, null)

    fun getTrackId(): String? {
        return getStringValue(TRACK_ID)
    }

    /**
     * A null key is ignored and the previous track id stays. Only clearUserData removes it.
     */
    fun setTrackId(key: String?) {
        if (key != null)
            Hawk.put(TRACK_ID, key)
    }

    fun getFcmToken(): String? {
        return getStringValue(FCM_TOKEN)
    }

    fun setFcmToken(value: String) {
        Hawk.put(FCM_TOKEN, value)
    }

    /**
     * Stored as a string. Example: setCountTableWare(3) stores "3". Reads give "1" when nothing is
     * stored.
     */
    fun getCountTableWare(): String {
        return Hawk.get(COUNT_TABLE_WARE, "1")
    }

    fun setCountTableWare(value: Int) {
        Hawk.put(COUNT_TABLE_WARE, value.toString())
    }

    /**
     * Reads the format written by setPaymentsWays: JSON objects joined by "*". The split only
     * works while no serialized model contains "*".
     */
    fun getPaymentWays(): List<PaymentTypeModel> {
        val o = Hawk.get<String>(PAYMENT_WAYS, "")
        val list = o.split("*")
        val listPayment = mutableListOf<PaymentTypeModel>()
        for (payment in list) {
            listPayment.add(gson.fromJson(payment, PaymentTypeModel::class.java))
        }
        return listPayment
    }

    /**
     * Example: two models are stored as "{...}*{...}", and an empty list is stored as "".
     */
    fun setPaymentsWays(ways: List<PaymentTypeModel>) {
        val sb = StringBuilder()
        for (model: PaymentTypeModel in ways) {
            // The separator goes only between items, with none leading or trailing, so splitting
            // yields exactly one piece per model.
            if (sb.length > 0) sb.append("*")
            sb.append(gson.toJson(model))
        }
        Hawk.put(PAYMENT_WAYS, sb.toString())
    }

    fun getSelectedRestaurantId(): String? {
        return Hawk.get(SELECTED_RESTAURANT, null)
    }

    fun setSelectedRestaurantId(value: String?) {
        Hawk.put(SELECTED_RESTAURANT, value)
    }

    fun getFacebookLink() = Hawk.get<String>(FACEBOOK_LINK, null)

    fun setFacebookLink(value: String?) {
        Hawk.put(FACEBOOK_LINK, value)
    }

    fun getVkLink() = Hawk.get<String>(VK_LINK, null)

    fun setVkLink(value: String?) {
        Hawk.put(VK_LINK, value)
    }

    fun getYoutoobeLink() = Hawk.get<String>(YOUTUBE_LINK, null)

    fun setYoutubeLink(value: String?) {
        Hawk.put(YOUTUBE_LINK, value)
    }

    fun getInstagramLink() = Hawk.get<String>(INSTAGRAM_LINK, null)

    fun setInstagramLink(value: String?) {
        Hawk.put(INSTAGRAM_LINK, value)
    }

    fun getTermsDeliveryLink() = Hawk.get<String>(TERMS_DELIVERY_LINK, null)

    fun setTermsDeliveryLink(value: String?) {
        Hawk.put(TERMS_DELIVERY_LINK, value)
    }

    fun getReferalCode() = Hawk.get<String>(USER_REFERAL_CODE, null)

    fun setReferalCode(value: String?) {
        Hawk.put(USER_REFERAL_CODE, value)
    }

    fun getAddCardLink() = Hawk.get<String>(ADD_CADR_LINK, null)

    fun setAddCardLink(value: String?) {
        Hawk.put(ADD_CADR_LINK, value)
    }

    fun getTimeDelivery() = Hawk.get<String>(TIME_DELIVERY, "")

    fun setTimeDelivery(value: String?) {
        Hawk.put(TIME_DELIVERY, value)
    }

    /**
     * Defaults to false, unlike isDeliveryHome, which defaults to true.
     */
    fun getDoNotCallBack(): Boolean = Hawk.get<Boolean>(DO_NOT_CALL_BACK, false)

    fun setDoNotCallBack(value: Boolean) {
        Hawk.put(DO_NOT_CALL_BACK, value)
    }

    fun getPaymentType() = Hawk.get<String>(PAYMENT_TYPE, "")

    fun setPaymentType(value: String?) {
        Hawk.put(PAYMENT_TYPE, value)
    }

    fun getShipmentType() = Hawk.get<String>(SHIPMENT_TYPE, "")

    fun setShipmentType(value: String?) {
        Hawk.put(SHIPMENT_TYPE, value)
    }

    fun getChangeFrom() = Hawk.get<String>(CHANGE_FROM, null)

    fun setChangeFrom(value: String?) {
        Hawk.put(CHANGE_FROM, value)
    }

    fun getDeliveryAdress() = Hawk.get<String>(DELIVERY_ADDRESS, "")

    fun setDeliveryAdress(value: String?) {
        Hawk.put(DELIVERY_ADDRESS, value)
    }

    fun isDeliveryHome(): Boolean = Hawk.get<Boolean>(IS_DELIVERY_HOME, true)

    fun setDeliveryHome(value: Boolean?) {
        Hawk.put(IS_DELIVERY_HOME, value)
    }
    fun getUserComment() = Hawk.get<String>(USER_COMMENT,"")

    fun setUserComment(value: String?) {
        Hawk.put(USER_COMMENT, value)
    }

    fun getRestaurantDelivery(): String  = Hawk.get<String>(RESTAURANT_DELIVERY,"")

    fun setRestaurantDelivery(value: String?) {
        Hawk.put(RESTAURANT_DELIVERY, value)
    }

    fun getOrderId(): String  = Hawk.get<String>(ORDER_ID,"")

    fun setOrderId(value: String?) {
        Hawk.put(ORDER_ID, value)
    }

    /**
     * -1 means no status has been stored.
     */
    fun getRepeatOrderStatus(): Int = Hawk.get<Int>(REPEAT_ORDER_STATUS,-1)

    fun setRepeatOrderStatus(value: Int?) {
        Hawk.put(REPEAT_ORDER_STATUS, value)
    }

    fun getNumberCallCenter(): String  = Hawk.get<String>(NUMBER_CALL_CENTER,"")

    fun setNumberCallCenter(value: String?) {
        Hawk.put(NUMBER_CALL_CENTER, value)
    }

    fun getCheckoutStatus(): Boolean = Hawk.get<Boolean>(CHECKOUT_STATUS,false)

    fun setCheckoutStatus(value: Boolean?) {
        Hawk.put(CHECKOUT_STATUS, value)
    }
    fun getNewAddressCity(): String  = Hawk.get<String>(NEW_ADDRESS_CITY,"")

    fun setNewAddressCity(value: String?) {
        Hawk.put(NEW_ADDRESS_CITY, value)
    }
    fun getNewAddressStreet(): String  = Hawk.get<String>(NEW_ADDRESS_STREET,"")

    fun setNewAddressStreet(value: String?) {
        Hawk.put(NEW_ADDRESS_STREET, value)
    }
    fun getNewAddressHouse(): String  = Hawk.get<String>(NEW_ADDRESS_HOUSE,"")

    fun setNewAddressHouse(value: String?) {
        Hawk.put(NEW_ADDRESS_HOUSE, value)
    }

    /**
     * -1 means no status has been stored.
     */
    fun getOrderStatus(): Int = Hawk.get<Int>(ORDER_STATUS,-1)

    fun  setOrderStatus(value: Int?) {
        Hawk.put(ORDER_STATUS, value)
    }

    /**
     * Logout-style reset. It keeps the register token, FCM token, email, city and checkout fields.
     */
    fun clearUserData() {
        Hawk.delete(ACCESS_TOKEN)
        Hawk.delete(REFRESH_TOKEN)
        Hawk.delete(USER_NAME)
        Hawk.delete(PHONE_NUMBER)
        Hawk.delete(TRACK_ID)
        Hawk.delete(ORDER_ID)
    }

    /**
     * Same as clearUserData but keeps TRACK_ID.
     */
    fun clearUserDataWithoutTrack() {
        Hawk.delete(ACCESS_TOKEN)
        Hawk.delete(REFRESH_TOKEN)
        Hawk.delete(USER_NAME)
        Hawk.delete(PHONE_NUMBER)
        Hawk.delete(ORDER_ID)
    }
}
