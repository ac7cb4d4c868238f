/*
 * A BucketViewState data class pairing an OrderModel with an AvailableModelRealm that may be null.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

import ris.chulakov.ru.ris.models.AvailableModelRealm
import ris.chulakov.ru.ris.models.OrderModel

data class ShowFilledBucketViewState(
        val order: OrderModel,
        val available: AvailableModelRealm?
) : BucketViewState()
