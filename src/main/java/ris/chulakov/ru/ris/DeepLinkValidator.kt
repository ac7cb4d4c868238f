/*
 * Contract for checking whether an ID taken from a deep link names a known dish, menu category,
 * news item, promotion or restaurant.
 */
package ris.chulakov.ru.ris

interface DeepLinkValidator {
    fun isValidDish(dishID: String): Boolean
    fun isValidCategory(categoryID: String): Boolean
    fun isValidNews(newsID: String): Boolean
    fun isValidPromo(promoId: String): Boolean
    fun isValidRestaurant(restaurantID: String): Boolean
}
