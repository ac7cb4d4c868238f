/*
 * Row model for one dish in a list; its dishId becomes the ListRepresentation id.
 */
package ris.chulakov.ru.ris.models.view

data class DishListRepresentation (
        val dishId: String,
        val name: String?,
        val image: String?,
        val cost: List<Int>?,
        val variantId: String?,
        val isNew: Boolean,
        val isHot: Boolean
) : ListRepresentation(dishId)
