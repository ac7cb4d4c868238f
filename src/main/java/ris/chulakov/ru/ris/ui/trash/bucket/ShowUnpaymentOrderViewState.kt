/*
 * A BucketViewState with no fields, so each instance is equal only to itself.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

class ShowUnpaymentOrderViewState : BucketViewState()
