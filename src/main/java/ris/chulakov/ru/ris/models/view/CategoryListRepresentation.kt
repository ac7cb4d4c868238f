package ris.chulakov.ru.ris.models.view

/**
 * Passes categoryId to ListRepresentation; only image and name may be null.
 */
data class CategoryListRepresentation(
  val categoryId: String, val image: String?, val name: String?, val orderNumber: Int
) : ListRepresentation(categoryId)
