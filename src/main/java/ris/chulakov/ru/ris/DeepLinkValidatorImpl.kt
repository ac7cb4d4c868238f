/*
 * Answers each deep-link check by taking what the matching model's findAll returns for the Realm
 * given at construction and testing whether any entry has an id equal to the one passed in.
 * Category IDs are checked against menu models.
 */
package ris.chulakov.ru.ris

import io.realm.Realm
import ris.chulakov.ru.ris.models.DishModel
import ris.chulakov.ru.ris.models.MenuModel
import ris.chulakov.ru.ris.models.NewsModel
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.models.RestaurantModel

class DeepLinkValidatorImpl(private val realm: Realm) : DeepLinkValidator {
    /**
     * Matching is exact, case-sensitive string equality. An empty result gives false, and the scan
     * stops at the first match.
     */
    override fun isValidDish(dishID: String) =
            DishModel.findAll(realm).any { dishID == it.id }

    override fun isValidCategory(categoryID: String) =
            MenuModel.findAll(realm).any { categoryID == it.id }

    override fun isValidNews(newsID: String) =
            NewsModel.findAll(realm).any { newsID == it.id }

    override fun isValidPromo(promoId: String) =
            PromotionsModel.findAll(realm).any { promoId == it.id }

    override fun isValidRestaurant(restaurantID: String) =
            RestaurantModel.findAll(realm).any { restaurantID == it.id }
}
