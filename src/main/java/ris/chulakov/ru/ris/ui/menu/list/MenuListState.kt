/*
 * Snapshot that refreshMenu publishes: the detached current order or null, the filtered menu rows
 * and the promotions.
 */
package ris.chulakov.ru.ris.ui.menu.list

import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.models.view.ListRepresentation

data class MenuListState(
        val orderModel: OrderModel?,

        val listRepresentation: List<ListRepresentation>?,

        val promos: List<PromotionsModel>
)
