/*
 * Reports whether a possibly null character sequence has any characters.
 */
package ris.chulakov.ru.ris.utils.ext

fun CharSequence?.isNotNullOrEmpty(): Boolean = !(this == null || this.isEmpty())
