/*
 * Menu screen contract: besides inherited loading behaviour, it takes menu rows together with the
 * current order, which may be null.
 */
package ris.chulakov.ru.ris.ui.menu.list

import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.view.ListRepresentation
import ris.chulakov.ru.ris.presenters.base.BaseLoadingView

interface MenuListView : BaseLoadingView {
    fun setItems(items: List<ListRepresentation>, orderModel: OrderModel?)
}
