/*
 * Holds a single non-null track string with data-class equality.
 */
package ris.chulakov.ru.ris.models.rest

data class TrackModel(val track: String)
