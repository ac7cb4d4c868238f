/*
 * Holds the fields of an order request body; being a data class, it gets value equality and copy()
 * for building changed versions.
 */
package ris.chulakov.ru.ris.models.rest

/**
 * Only chain, item_set and delivery must be given; every other field defaults to null, except
 * preorder, which defaults to false.
 */
data class OrderingPostBody(
    val chain: Int,
    val address: String? = null,
    val comment: String? = null,
    val devices: Int? = null,
    val item_set: List<OrderItem>,
    val name: String? = null,
    val phone: String? = null,
    val payType: Int? = null,
    val useragent: String? = null,
    val banknote: Int? = null,
    val bindingID: String? = null,
    val restaurant: Int? = null,
    val delivery_completion_time: String? = null,
    val delivery: Int,
    val promocode: String? = null,
    val refbonus: String? = null,
    val preorder: Boolean = false,
    val rounding: String? = null

)
