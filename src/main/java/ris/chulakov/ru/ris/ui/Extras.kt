/*
 * Defines keys for extras holding ids and a news type; each key is the prefix plus a name, e.g.
 * extra::order_id.
 */
package ris.chulakov.ru.ris.ui

object Extras {
    private const val PREFIX = "extra::"

    const val ORDER_ID = PREFIX + "order_id"
    const val DISH_ID = PREFIX + "dish_id"
    const val RESTAURANT_ID = PREFIX + "restaurant_id"
    const val ADDRESS_ID = PREFIX + "address_id"
    const val NEWS_ID = PREFIX + "news_id"
    const val NEWS_TYPE = PREFIX + "news_type"
}
