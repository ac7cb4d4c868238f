/*
 * Immutable pair of start and end times, either of which may be null.
 */
package ris.chulakov.ru.ris.models

data class WorkTime(val start: TimeRepresentation?, val end: TimeRepresentation?)
