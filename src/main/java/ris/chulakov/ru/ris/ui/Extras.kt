package ris.chulakov.ru.ris.ui

/**
 * Keys for Bundle and Intent extras.
 */
object Extras {
    /**
     * The shared prefix keeps these keys apart from other extras in the same Bundle.
     */
    private const val SUFX = "extra::"

    const val ORDER_ID = SUFX + "order_id"
    const val DISH_ID = SUFX + "dish_id"
    const val RESTAURANT_ID = SUFX + "restaurant_id"
    const val ADDRESS_ID = SUFX + "address_id"
    const val NEWS_ID = SUFX + "news_id"
    const val NEWS_TYPE = SUFX + "news_type"
}
