/*
 * A BucketViewState data class wrapping a Throwable, so two instances are equal only when they
 * hold the same Throwable object.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

data class ShowPromocodeErrorViewState(val t: Throwable) : BucketViewState()
