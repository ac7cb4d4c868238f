/*
 * A BucketViewState data class holding a list of PromocodesModel, so equality compares the list
 * contents element by element.
 */
package ris.chulakov.ru.ris.ui.trash.bucket

import ris.chulakov.ru.ris.models.PromocodesModel

data class ShowPromocodeListViewState(val promos: List<PromocodesModel>) : BucketViewState()
