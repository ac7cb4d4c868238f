/*
 * A BucketViewState subclass with no fields, so two instances are equal only when they are the
 * same object.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

class ClearPromoFieldViewState : BucketViewState()
