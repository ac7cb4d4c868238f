/*
 * Keeps the user's session, order draft and app settings in Hawk under fixed string keys, one
 * property per key. Each getter reads Hawk with its own default for an absent key (null, "", true,
 * false, -1, "1" or a zero location) and each setter writes the value back. Hawk must have been
 * initialised before any property is touched. Payment ways are stored as one "*"-joined string of
 * Gson JSON. The two clear functions remove only the session keys; links, settings and draft
 * fields stay.
 */
package ris.chulakov.ru.ris.data

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk

import ris.chulakov.ru.ris.models.PaymentTypeModel

/**
 * Holds no values of its own apart from gson; every property goes to Hawk on each access, so
 * nothing is cached in memory.
 */
object UserPreferences {

    /** The callers written against the Java-style singleton reach the object through this. */
    val INSTANCE: UserPreferences
        get() = this

    /**
     * Within this object, only paymentWays uses it, to turn each PaymentTypeModel to and from
     * JSON.
     */
    val gson = Gson()

    /**
     * These strings are the keys Hawk stores under. Each must be unique, or two properties would
     * overwrite each other, and changing one makes values saved under the old string unreadable.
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

    var phoneNumber: String?
        get() = getStringValue(PHONE_NUMBER)
        set(phone) {
            Hawk.put(PHONE_NUMBER, phone)
        }

    /**
     * With nothing saved this reads as LatLng(0.0, 0.0), which callers cannot tell apart from a
     * saved point at those coordinates.
     */
    var lastLocation: LatLng
        get() = Hawk.get(LAST_LOCATION, LatLng(0.0, 0.0))
        set(location) {
            Hawk.put(LAST_LOCATION, location)
        }

    var registerToken: String?
        get() = getStringValue(REGISTER_TOKEN)
        set(token) {
            Hawk.put(REGISTER_TOKEN, token)
        }

    /**
     * Non-null: an unset city reads as the empty string.
     */
    var city: String
        get() = Hawk.get(SELECTED_CITY, "")
        set(cityId) {
            Hawk.put(SELECTED_CITY, cityId)
        }

    var selectedDistrict: String?
        get() = Hawk.get(SELECTED_DISTRICT, "")
        set(value) {
            Hawk.put(SELECTED_DISTRICT, value)
        }

    var userName: String?
        get() = getStringValue(USER_NAME)
        set(name) {
            Hawk.put(USER_NAME, name)
        }

    var category: String?
        get() = getStringValue(SELECTED_CATEGORY)
        set(category) {
            Hawk.put(SELECTED_CATEGORY, category)
        }

    var email: String?
        get() = getStringValue(EMAIL)
        set(email) {
            Hawk.put(EMAIL, email)
        }


    /**
     * Both tokens are nullable and are deleted by clearUserData and clearUserDataWithoutTrack,
     * after which they read as null.
     */
    var refreshToken: String?
        get() = getStringValue(REFRESH_TOKEN)
        set(token) {
            Hawk.put(REFRESH_TOKEN, token)
        }

    var accessToken: String?
        get() = getStringValue(ACCESS_TOKEN)
        set(token) {
            Hawk.put(ACCESS_TOKEN, token)
        }

    private fun getBooleanValue(key: String): Boolean = Hawk.get(key, true)

    /**
     * Returns null for a key that was never written, and the nullable string properties pass that
     * straight through.
     */
    private fun getStringValue(key: String): String? = Hawk.get(key, null)

    var trackId: String?
        get() = getStringValue(TRACK_ID)
        /**
         * A null value is ignored and the previous track id stays. Only clearUserData removes it.
         */
        set(value) {
            if (value != null)
                Hawk.put(TRACK_ID, value)
        }

    var fcmToken: String?
        get() = getStringValue(FCM_TOKEN)
        set(value) {
            Hawk.put(FCM_TOKEN, value)
        }

    /**
     * Stored as text, so setCountTableWare(3) saves "3"; an unset count reads as "1".
     */
    val countTableWare: String
        get() = Hawk.get(COUNT_TABLE_WARE, "1")

    /**
     * Takes an Int while the reader returns a String, which is why this is a function and not a
     * setter of countTableWare.
     */
    fun setCountTableWare(value: Int) {
        Hawk.put(COUNT_TABLE_WARE, value.toString())
    }

    /**
     * Reads the format that the setter writes: JSON objects joined by "*". The split only
     * works while no serialized model contains "*".
     */
    var paymentWays: List<PaymentTypeModel>
        get() {
        // For example, "{a}*{b}" splits into two JSON pieces that become two models, in stored
        // order.
        val stored = Hawk.get<String>(PAYMENT_WAYS, "")
        // Nothing stored, or an empty list, is "", whose one empty piece is no model.
        val list = stored.split("*").filter { it.isNotEmpty() }
        val listPayment = mutableListOf<PaymentTypeModel>()
        for (payment in list) {
            // A piece that is not valid JSON for the model makes Gson throw, and the getter throws
            // with it.
            listPayment.add(gson.fromJson(payment, PaymentTypeModel::class.java))
        }
        // A new list is built on each read, so changing it does not change what is stored.
        return listPayment
        }

        set(ways) {
        val sb = StringBuilder()
        for (model: PaymentTypeModel in ways) {
            // The separator goes only between models: one model is stored as its bare JSON, and an
            // empty list as "", which the getter reads back as empty.
            if (sb.length > 0) sb.append("*")
            sb.append(gson.toJson(model))
        }
        // The whole list replaces what was stored before; nothing is merged with earlier ways.
        Hawk.put(PAYMENT_WAYS, sb.toString())
        }

    var selectedRestaurantId: String?
        get() = Hawk.get(SELECTED_RESTAURANT, null)
        set(value) {
            Hawk.put(SELECTED_RESTAURANT, value)
        }

    /**
     * This and the other link properties read as null until something is saved.
     */
    var facebookLink: String?
        get() = Hawk.get<String>(FACEBOOK_LINK, null)
        set(value) {
            Hawk.put(FACEBOOK_LINK, value)
        }

    var vkLink: String?
        get() = Hawk.get<String>(VK_LINK, null)
        set(value) {
            Hawk.put(VK_LINK, value)
        }

    var youtoobeLink: String?
        get() = Hawk.get<String>(YOUTUBE_LINK, null)
        set(value) {
            Hawk.put(YOUTUBE_LINK, value)
        }

    var instagramLink: String?
        get() = Hawk.get<String>(INSTAGRAM_LINK, null)
        set(value) {
            Hawk.put(INSTAGRAM_LINK, value)
        }

    var termsDeliveryLink: String?
        get() = Hawk.get<String>(TERMS_DELIVERY_LINK, null)
        set(value) {
            Hawk.put(TERMS_DELIVERY_LINK, value)
        }

    var referalCode: String?
        get() = Hawk.get<String>(USER_REFERAL_CODE, null)
        set(value) {
            Hawk.put(USER_REFERAL_CODE, value)
        }

    var addCardLink: String?
        get() = Hawk.get<String>(ADD_CADR_LINK, null)
        set(value) {
            Hawk.put(ADD_CADR_LINK, value)
        }

    /**
     * This and most order-draft strings below read as "" when unset; changeFrom reads as null
     * instead.
     */
    var timeDelivery: String?
        get() = Hawk.get<String>(TIME_DELIVERY, "")
        set(value) {
            Hawk.put(TIME_DELIVERY, value)
        }

    /**
     * Reads false until true is saved.
     */
    var doNotCallBack: Boolean
        get() = Hawk.get<Boolean>(DO_NOT_CALL_BACK, false)
        set(value) {
            Hawk.put(DO_NOT_CALL_BACK, value)
        }

    var paymentType: String?
        get() = Hawk.get<String>(PAYMENT_TYPE, "")
        set(value) {
            Hawk.put(PAYMENT_TYPE, value)
        }

    var shipmentType: String?
        get() = Hawk.get<String>(SHIPMENT_TYPE, "")
        set(value) {
            Hawk.put(SHIPMENT_TYPE, value)
        }

    var changeFrom: String?
        get() = Hawk.get<String>(CHANGE_FROM, null)
        set(value) {
            Hawk.put(CHANGE_FROM, value)
        }

    var deliveryAdress: String?
        get() = Hawk.get<String>(DELIVERY_ADDRESS, "")
        set(value) {
            Hawk.put(DELIVERY_ADDRESS, value)
        }

    /**
     * Reads true until false is saved.
     */
    var isDeliveryHome: Boolean
        get() = Hawk.get<Boolean>(IS_DELIVERY_HOME, true)
        set(value) {
            Hawk.put(IS_DELIVERY_HOME, value)
        }
    var userComment: String?
        get() = Hawk.get<String>(USER_COMMENT,"")
        set(value) {
            Hawk.put(USER_COMMENT, value)
        }

    var restaurantDelivery: String?
        get() = Hawk.get<String>(RESTAURANT_DELIVERY,"")
        set(value) {
            Hawk.put(RESTAURANT_DELIVERY, value)
        }

    /**
     * Non-null and "" when unset; both clear functions delete it, so it reads "" again afterwards.
     */
    var orderId: String
        get() = Hawk.get<String>(ORDER_ID,"")
        set(value) {
            Hawk.put(ORDER_ID, value)
        }

    /**
     * An unset status reads as -1; any other value is whatever Int a caller saved.
     */
    var repeatOrderStatus: Int
        get() = Hawk.get<Int>(REPEAT_ORDER_STATUS,-1)
        set(value) {
            Hawk.put(REPEAT_ORDER_STATUS, value)
        }

    var numberCallCenter: String?
        get() = Hawk.get<String>(NUMBER_CALL_CENTER,"")
        set(value) {
            Hawk.put(NUMBER_CALL_CENTER, value)
        }

    /**
     * Reads false until true is saved.
     */
    var checkoutStatus: Boolean
        get() = Hawk.get<Boolean>(CHECKOUT_STATUS,false)
        set(value) {
            Hawk.put(CHECKOUT_STATUS, value)
        }
    var newAddressCity: String?
        get() = Hawk.get<String>(NEW_ADDRESS_CITY,"")
        set(value) {
            Hawk.put(NEW_ADDRESS_CITY, value)
        }
    var newAddressStreet: String?
        get() = Hawk.get<String>(NEW_ADDRESS_STREET,"")
        set(value) {
            Hawk.put(NEW_ADDRESS_STREET, value)
        }
    var newAddressHouse: String?
        get() = Hawk.get<String>(NEW_ADDRESS_HOUSE,"")
        set(value) {
            Hawk.put(NEW_ADDRESS_HOUSE, value)
        }

    /**
     * An unset status reads as -1, as with repeatOrderStatus.
     */
    var orderStatus: Int
        get() = Hawk.get<Int>(ORDER_STATUS,-1)
        set(value) {
            Hawk.put(ORDER_STATUS, value)
        }

    /**
     * Deletes the tokens, name, phone, track id and order id, so the nullable getters return null
     * and orderId returns "". Email, register and FCM tokens and the draft fields are kept.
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
     * Does the same as clearUserData except that TRACK_ID is kept, so trackId still returns the
     * last saved value.
     */
    fun clearUserDataWithoutTrack() {
        Hawk.delete(ACCESS_TOKEN)
        Hawk.delete(REFRESH_TOKEN)
        Hawk.delete(USER_NAME)
        Hawk.delete(PHONE_NUMBER)
        Hawk.delete(ORDER_ID)
    }
}
