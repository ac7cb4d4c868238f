/*
 * A BucketViewState data class carrying an Int price that may also be null.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

data class UpdatePriceNotificationViewState(val price: Int?) : BucketViewState()
