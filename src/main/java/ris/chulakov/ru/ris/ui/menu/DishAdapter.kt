/*
 * Drives a menu list that mixes dish rows, category header rows and an optional promotions
 * carousel row, which is placed only at the top. The public update methods all end in updateList,
 * which replaces the shared data list and requests a full rebind. getItemViewType maps each
 * element's class to a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder and binds it. Dish rows read orderedDish to decide whether to
 * show quantity controls or a select button. The promotion row runs a CountDownTimer that is
 * started on bind or re-attach and cancelled on detach.
 */
package ris.chulakov.ru.ris.ui.menu

import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_dish.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.DishOrderModel
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.models.view.CategoryListRepresentation
import ris.chulakov.ru.ris.models.view.DishListRepresentation
import ris.chulakov.ru.ris.models.view.ListRepresentation
import ris.chulakov.ru.ris.models.view.PromotionRepresentation
import ris.chulakov.ru.ris.ui.menu.list.convertDpToPixel
import ris.chulakov.ru.ris.utils.ext.displayImage
import ris.chulakov.ru.ris.utils.views.SmoothScrollingLinearLayoutManager

/**
 * recyclerView is the list this adapter is shown in; it is read for the first visible position and
 * scrolled. increaseCallback and decrementCallback receive the variant id plus both quantity
 * buttons, which the adapter has just disabled; this adapter only ever sets them to disabled.
 */
class DishAdapter(
    private val recyclerView: RecyclerView,
    val viewDetailsCallback: (id: String, iv: View) -> Unit,
    val increaseCallback: (id: String, decView: View, incView: View) -> Unit,
    val decrementCallback: (id: String, decView: View, incView: View) -> Unit,
    val categoryCallback: (id: String) -> Unit,
    private val promoCallback: (id: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Order lines matched against each dish's variantId at bind time. Replaced only when
     * updateList gets a non-null list, so a promotion-only update keeps the previous order.
     */
    private val orderedDish = ArrayList<DishOrderModel>()
    /**
     * Backing list for getItemCount, getItemViewType and onBindViewHolder; updateList clears it
     * and refills it.
     */
    val data: MutableList<ListRepresentation> = ArrayList()
    /**
     * One inner adapter shared by every promotion row; whether its data is empty decides if a
     * promotion row is inserted at all.
     */
    private val promotionsAdapter = PromotionsAdapter(promoCallback)

    inner class DishViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(dish: DishListRepresentation) {
            view.findViewById<TextView>(R.id.dish_name).text = dish.name

            val ivDish = view.dish_image
            // Target image size of 120 by 82.5 dp in whole pixels, e.g. at density 2 this is 240
            // by 165.
            val size = Pair(convertDpToPixel(ivDish.context, 120f).toInt(), convertDpToPixel(ivDish.context, 82.5f).toInt())

            ivDish.displayImage(dish.image, R.drawable.empty_dish, size)

            ViewCompat.setTransitionName(view.dish_image, dish.dishId)
            // Reset to the select-button state because a recycled holder may still show controls;
            // the loop below switches back when the dish is ordered.
            view.dish_select.visibility = View.VISIBLE
            view.dishCountContainer.visibility = View.GONE

            handleDishMarker(view.iv_dish_marker, dish)

            if (dish.cost != null) {
                // Shows the lowest variant price, e.g. costs 250, 190 and 300 display 190.
                view.dish_value.text = String.format(view.resources.getString(R.string.price_placeholder), dish.cost!!.minOrNull())
                // With one price the button orders directly; with several it opens the details so
                // a variant can be chosen.
                if (dish.cost!!.size <= 1) {
                    view.dish_select.text = view?.context?.getString(R.string.label_order)
                } else {
                    view.dish_select.text = view?.context?.getString(R.string.label_select)
                }
            } else {
                view.dish_value.text = ""
            }

            // Dishes with a single variant already in the order show the quantity controls instead of the select button
            for (dishOrder in orderedDish) {
                if (dish.variantId == dishOrder.variationId) {
                    // A dish without a cost list is treated as having one variant.
                    if ((if (dish.cost != null) dish.cost!!.size else 1) == 1) {
                        view.dish_select.visibility = View.GONE
                        view.dishCountContainer.visibility = View.VISIBLE
                        view.countDishBucket.text = dishOrder.count.toString()
                    }
                }

            }

            view.dish_select.setOnClickListener {
                if (dish.cost != null && dish.cost!!.size > 1)
                    viewDetailsCallback.invoke(dish.dishId, view.dish_image)
                else {
                    view.dish_select.visibility = View.GONE
                    view.dishCountContainer.visibility = View.VISIBLE
                    // The first one ordered; a recycled holder may still show another dish's count.
                    view.countDishBucket.text = "1"
                    view.decrementDishBucket.isEnabled = false
                    view.incrementDishBucket.isEnabled = false
                    // Throws if the dish has no variantId.
                    increaseCallback.invoke(dish.variantId!!, view.decrementDishBucket, view.incrementDishBucket)
                }
            }
            view.decrementDishBucket.setOnClickListener {
                // The displayed text is the only count kept in the holder. From 3 it becomes 2 and
                // the buttons are disabled; at 1 the row returns to the select button, without
                // disabling, and the callback still runs.
                if (view.countDishBucket.text.toString().toInt() > 1) {
                    view.countDishBucket.text = (view.countDishBucket.text.toString().toInt() - 1).toString()
                    view.decrementDishBucket.isEnabled = false
                    view.incrementDishBucket.isEnabled = false

                } else {
                    view.dish_select.visibility = View.VISIBLE
                    view.dishCountContainer.visibility = View.GONE
                }
                decrementCallback.invoke(dish.variantId!!, view.decrementDishBucket, view.incrementDishBucket)
            }
            view.incrementDishBucket.setOnClickListener {
                // Raises the shown count by one before the callback runs, e.g. 2 becomes 3.
                view.countDishBucket.text = (view.countDishBucket.text.toString().toInt() + 1).toString()
                view.decrementDishBucket.isEnabled = false
                view.incrementDishBucket.isEnabled = false
                increaseCallback.invoke(dish.variantId!!, view.decrementDishBucket, view.incrementDishBucket)
            }

            view.setOnClickListener {
                viewDetailsCallback.invoke(dish.dishId, view.dish_image)
            }

        }

        private fun handleDishMarker(ivDishMarker: ImageView, item: DishListRepresentation) {
            // If a dish is both hot and new, the hot icon wins.
            ivDishMarker.visibility = if (item.isHot || item.isNew) View.VISIBLE else View.GONE
            ivDishMarker.setImageResource(if (item.isHot) R.drawable.ic_hot_dishes else R.drawable.ic_new_dishes)
        }
    }

    inner class CategoryViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(category: CategoryListRepresentation) {
            // The root of the category layout must be a TextView, otherwise this cast throws.
            val textView: TextView = view as TextView
            textView.text = category.name
            view.setOnClickListener {
                categoryCallback.invoke(category.categoryId)
            }
        }
    }

    inner class PromotionViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Null means no auto-scroll is running; onViewAttachedToWindow uses this to decide whether
         * to bind again.
         */
        var timer: CountDownTimer? = null
        /**
         * True while the user drags the carousel, so ticks skip scrolling.
         */
        var isStopped = false

        /**
         * Dragging pauses auto-scroll and idle resumes it; the settling state leaves the flag
         * unchanged.
         */
        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isStopped = false

                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        isStopped = true
                    }
                }
            }
        }

        fun bindView() {
            (view as RecyclerView).apply {
                // The root of the promotions layout must be a RecyclerView; each bind gives it a
                // fresh horizontal layout manager and the shared promotions adapter.
                layoutManager = SmoothScrollingLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                isNestedScrollingEnabled = false
                adapter = promotionsAdapter
                addOnScrollListener(scrollListener)
                Log.d("#DishAdapter#", "bindView is called")
            }

            // Auto-scroll the promotions by one item every 5 seconds unless the user is dragging them
            timer?.cancel()
            // Runs for 10,000,000 ms with a tick every 5,000 ms, giving 2,000 ticks (about 2.8
            // hours). onFinish does nothing, so auto-scroll stops after that unless the row is
            // bound again. A list that is destroyed does not detach its rows one by one, so a tick
            // that finds the row off the window unbinds it.
            timer = object : CountDownTimer(10_000_000L, 5L * 1000L) {
                override fun onFinish() {

                }

                override fun onTick(millisUntilFinished: Long) {
                    if (!view.isAttachedToWindow) return unbind()
                    if (isStopped) return

                    // Each tick moves the carousel by one item width in pixels, animated over 3000
                    // ms.
                    val itemWidth = view.context.getResources().getDimension(R.dimen.item_menu_width)

                    (view as RecyclerView).smoothScrollBy(itemWidth.toInt(), 0, null, 3000)
                }
            }.apply { start() }
        }

        /**
         * Called on detach, or by a tick once the row is off the window: stops the timer and
         * removes the listener added in bindView.
         */
        fun unbind() {
            timer?.cancel()
            timer = null
            (view as RecyclerView).removeOnScrollListener(scrollListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than dish or category inflates the promotions layout.
        return if (viewType == DISH_VIEW) {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dish, parent, false)
            DishViewHolder(view)
        } else if (viewType == CATEGORY_VIEW) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.category_item_representation, parent, false)
            CategoryViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_promotions, parent, false)
            PromotionViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.d("#DishAdapter#", "onBindViewHolder $position")
        val cell = data[position]
        // The same class checks as getItemViewType, so each cast matches the holder created for
        // that position.
        if (cell is DishListRepresentation) {
            (holder as DishViewHolder).bindView(cell)
        } else if (cell is CategoryListRepresentation) {
            (holder as CategoryViewHolder).bindView(cell)
        } else if (cell is PromotionRepresentation) {
            (holder as PromotionViewHolder).bindView()
        }
    }

    fun setItems(items: MutableList<ListRepresentation>, ordered: OrderModel?, showPromotions: Boolean = true) {
        // A promotion row is added only when the caller allows it and there are promotions to
        // show.
        val hasPromotions = showPromotions && promotionsAdapter.data.isNotEmpty()
        // Read before the data changes, so the list is returned to the top only if the user was
        // already there.
        val isTopItemVisible = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0

        // Mutates the caller's list. The check avoids a second promotion row, but an existing one
        // is not removed when promotions are off.
        if (hasPromotions && (items.size == 0 || items[0] !is PromotionRepresentation)) {
            items.add(0, PromotionRepresentation())
        }

        // A null order becomes an empty list, so orderedDish is cleared rather than kept.
        val orderedList = ordered?.dishes?.toList() ?: listOf<DishOrderModel>()
        updateList(items, orderedList)

        if (isTopItemVisible) {
            // Posted so the scroll runs after the list has laid out the new data.
            recyclerView.post {
                recyclerView.scrollToPosition(0)
            }
        }
    }

    fun updatePromotionVisibility(visible: Boolean) {
        val hasPromotions = visible && promotionsAdapter.data.isNotEmpty()
        // Unlike setItems, this needs the first row to be fully visible.
        val isTopItemVisible = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0
        // A copy is needed because updateList clears data before adding; passing data itself would
        // leave it empty.
        val modifiableList = data.toMutableList()

        // An empty list stays empty; no lone promotion row is added.
        if (modifiableList.size > 0) {

            if (hasPromotions) {
                if (modifiableList[0] !is PromotionRepresentation) {
                    modifiableList.add(0, PromotionRepresentation())
                }
            } else if (!hasPromotions && modifiableList[0] is PromotionRepresentation) {
                modifiableList.removeAt(0)
            }
        }


        // Null keeps the current orderedDish.
        updateList(modifiableList, null)
        if(isTopItemVisible){
            recyclerView.post {
                recyclerView.scrollToPosition(0)
            }
        }
    }

    /**
     * Every change replaces the whole list and rebinds every visible row.
     */
    private fun updateList(newList: List<ListRepresentation>, newOrdered: List<DishOrderModel>?) {
        data.clear()
        data.addAll(newList)
        newOrdered?.let {
            orderedDish.clear()
            orderedDish.addAll(newOrdered)
        }
        notifyDataSetChanged()
    }


    /**
     * The inner adapter is refreshed first, then the outer row is shown or hidden; an empty list
     * removes the row.
     */
    fun setPromotions(items: List<PromotionsModel>) {
        promotionsAdapter.setItems(items)
        promotionsAdapter.notifyDataSetChanged()
        updatePromotionVisibility(items.isNotEmpty())
    }

    fun scrollToPosition(categoryId: String) {
        // Finds the first category header with this id; dishes and promotions never match, and an
        // unknown id leaves the list where it is.
        val indexOfFirst = data.indexOfFirst { (it as? CategoryListRepresentation)?.categoryId == categoryId }

        if (indexOfFirst == -1) return

        (recyclerView.layoutManager!! as LinearLayoutManager).scrollToPositionWithOffset(indexOfFirst, 0)

    }

    override fun getItemViewType(position: Int): Int {
        // Any other ListRepresentation subclass throws.
        return when (data[position]) {
            is DishListRepresentation -> DISH_VIEW
            is CategoryListRepresentation -> CATEGORY_VIEW
            is PromotionRepresentation -> PROMO_VIEW
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Stops the promotion timer and removes its scroll listener once the row leaves the screen.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as? PromotionViewHolder)?.unbind()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // A row reattached from the cache is not bound again; one unbound meanwhile starts again.
        (holder as? PromotionViewHolder)?.run { if (timer == null) bindView() }
    }

    companion object {
        private const val DISH_VIEW = 0
        private const val CATEGORY_VIEW = 1
        /**
         * Unlike the other view types, this one is public.
         */
        const val PROMO_VIEW = 2
    }
}
