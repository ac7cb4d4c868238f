/*
 * A BucketViewState data class holding one name string, so two instances are equal when their
 * names match.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

data class SetPromocodeViewState(val name: String) : BucketViewState()
