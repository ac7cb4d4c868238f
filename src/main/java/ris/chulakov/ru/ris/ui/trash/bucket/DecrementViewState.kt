/*
 * A BucketViewState data class carrying an id string and a no-argument callback, onComplete.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

data class DecrementViewState(val id: String, val onComplete: () -> Unit) : BucketViewState()
