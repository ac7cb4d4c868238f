/*
 * Base type for every state posted to the bucket screen.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

open class BucketViewState()
