/*
 * A BucketViewState with no fields, so instances compare by identity rather than by value.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

class ShowEmptyBucketViewState : BucketViewState()
