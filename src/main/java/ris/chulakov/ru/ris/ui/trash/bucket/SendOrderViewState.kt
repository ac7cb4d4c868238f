/*
 * A BucketViewState data class carrying an id and a no-argument onComplete callback, the same
 * shape as DecrementViewState.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

data class SendOrderViewState(val id: String, val onComplete: () -> Unit) : BucketViewState()
