/*
 * A BucketViewState data class carrying a single boolean flag, show.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

data class ShowLoadPromoViewState(val show: Boolean) : BucketViewState()
