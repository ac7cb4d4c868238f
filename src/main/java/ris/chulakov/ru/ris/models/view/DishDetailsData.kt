/*
 * Maps a DishModel into view data for a dish's details.
 */
package ris.chulakov.ru.ris.models.view

import ris.chulakov.ru.ris.models.DishModel
import ris.chulakov.ru.ris.models.VariationsItemModel

data class DishDetailsData(val id: String, val name: String?, val description: String?, val image: String?,
                            val variations: List<VariationsItemModel>, val categoryId: String?,
                            val isNew: Boolean, val isHot: Boolean){
    companion object {
        /**
         * Null variations become an empty list, so callers never get null; a non-null variations
         * value goes through toList(), and imageUrl is stored as image.
         */
        fun map(dish: DishModel): DishDetailsData {
            return DishDetailsData(dish.id, dish.name, dish.description, dish.imageUrl,
                dish.variations?.toList() ?: emptyList(), dish.categoryId,
                dish.isNew, dish.isHot)
        }
    }
}
