/*
 * List row whose every instance carries the same fixed id string.
 */
package ris.chulakov.ru.ris.models.view

class PromotionRepresentation: ListRepresentation("CATEGORY_FAKE_ID")
