/*
 * Shows the restaurant menu as one RecyclerView list, fed by three LiveData streams from
 * MenuViewModel: list state, loading flag and promotion visibility. Each list state pushes both
 * the items and the promotions into a DishAdapter. The adapter's callbacks open dish, category or
 * news screens, or ask the hosting HomeActivity to add or remove a dish and then refresh the menu.
 * The app-bar search box writes its text into the view model and hides promotions while it has
 * focus. The scroll position is saved in onPause and restored once, 128 ms after onResume.
 */
package ris.chulakov.ru.ris.ui.menu.list

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.OrderModel
import ris.chulakov.ru.ris.models.PromotionsModel
import ris.chulakov.ru.ris.models.view.CategoryListRepresentation
import ris.chulakov.ru.ris.models.view.ListRepresentation
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.ui.menu.DishAdapter
import ris.chulakov.ru.ris.ui.menu.HeaderItemDecoration
import ris.chulakov.ru.ris.ui.menu.category.CategoryScreen
import ris.chulakov.ru.ris.ui.menu.dish.DishDetailsScreen
import ris.chulakov.ru.ris.ui.home.HomeActivity
import ris.chulakov.ru.ris.ui.news.details.NewsDetailsScreen

/**
 * Scales by densityDpi/160, so 50 dp at densityDpi 480 gives 50 * 3 = 150 px; at 160 dpi it stays
 * 50.
 */
fun convertDpToPixel(context: Context, dp: Float): Float {
    val metrics = context.resources.displayMetrics
    return dp * (metrics.densityDpi / 160f)
}

class MenuFragment : BaseFragment(), MenuListView {

    companion object {
        /**
         * Kept in the companion object, so it outlives this fragment instance; onPause writes it
         * and the delayed onResume task reads it and resets it to 0.
         */
        var pos = 0
    }

    private lateinit var dishAdapter: DishAdapter
    override val layoutResId: Int = R.layout.fragment_menu

    /**
     * Every state replaces both the list items and the promotions.
     */
    private val listener = Observer<MenuListState> { state ->
        setItems(state.listRepresentation!!, state.orderModel)
        setPromos(state.promos)
    }

    private val loadingListener = Observer<Boolean>{ isLoading ->
        if (isLoading) showLoading() else hideLoading()
    }

    private val promotionVisibilityListener = Observer<Boolean>{ promotionVisibility ->
        updatePromotionVisibility(promotionVisibility)
    }
    /**
     * Assigned in onViewCreated; the observers, the search listeners and the adapter callbacks all
     * read it.
     */
    lateinit var menuViewModel: MenuViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the same view model survives view recreation while the
        // fragment lives.
        menuViewModel = ViewModelProvider(this).get(MenuViewModel::class.java)

        // Bound to viewLifecycleOwner, so the observers stop when the view is destroyed and are
        // added again on the next onViewCreated.
        menuViewModel.menuLiveData.observe(viewLifecycleOwner, listener)
        menuViewModel.loadingLiveData.observe(viewLifecycleOwner, loadingListener)
        menuViewModel.showPromotionsLiveData.observe(viewLifecycleOwner, promotionVisibilityListener)

        dishAdapter = buildDishAdapter()
        requireView().findViewById<RecyclerView>(R.id.listMenu).let { menu ->
            menu.adapter = dishAdapter
            menu.isNestedScrollingEnabled = false
            // A pool size of 0 means promo view holders are never reused from the pool; each promo
            // row binds a fresh holder.
            menu.recycledViewPool.setMaxRecycledViews(
                DishAdapter.PROMO_VIEW,
                0
            )
            // The header predicate decides which rows are category headers; tapping a header opens
            // CategoryScreen.
            menu.addItemDecoration(
                HeaderItemDecoration(
                    requireView().findViewById(
                        R.id.listMenu
                    ), isHeader = isHeader(), onHeaderClicked = {
                        CategoryScreen.launch(requireContext())
                    }
                ))
        }
    }

    /**
     * Looks up the adapter from the RecyclerView on each call and checks the type of the item at
     * that position.
     */
    private fun isHeader(): (Int) -> Boolean = { position: Int ->
        val dishAdapter = requireView().findViewById<RecyclerView>(R.id.listMenu).adapter as DishAdapter
        dishAdapter.data[position] is CategoryListRepresentation
    }

    override fun showError(errorId: Int?, message: String?) {
        // A null error id is passed on as -1.
        super.showError(errorId ?: -1, message, null)
    }

    private fun updatePromotionVisibility(isVisible: Boolean){
        dishAdapter.updatePromotionVisibility(isVisible)
    }

    override fun setItems(items: List<ListRepresentation>, orderModel: OrderModel?) {
        // Uses true for promotion visibility while the LiveData has no value yet.
        dishAdapter.setItems(items.toMutableList(), orderModel, menuViewModel.showPromotionsLiveData.value?: true)
    }

    fun setPromos(promos: List<PromotionsModel>) {
        dishAdapter.setPromotions(promos)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is not called and no search box appears.
        setHasOptionsMenu(true)
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)
        val search = menu.findItem(R.id.app_bar_search)
        val searchView = search.getActionView() as SearchView

        // Both typing and submitting write the text to the view model; returning true marks the
        // event as handled.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                menuViewModel.query = newText
                return true
            }
            override fun onQueryTextSubmit(query: String): Boolean {
                menuViewModel.query = query
                return true
            }

        })
        // Promotions are hidden while the search field has focus
        searchView.setOnQueryTextFocusChangeListener { view, hasFocus ->
            menuViewModel.showPromotionsLiveData.value = !(hasFocus)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onResume() {
        super.onResume()
        // Stops early when the list view is not found, so nothing is posted.
        if (requireView().findViewById<RecyclerView>(R.id.listMenu) == null) return
        // Runs 128 ms after resume. The saved position is used once and then reset to 0, so a
        // later resume only scrolls if onPause has stored a new value. If the view is gone by
        // then, nothing runs; the next resume posts this again.
        requireView().findViewById<RecyclerView>(R.id.listMenu)?.postDelayed({
            // The fragment's view may be gone by the time the 128 ms have passed.
            if (view == null) return@postDelayed
            if (pos != 0 && requireView().findViewById<RecyclerView>(R.id.listMenu) != null) {
                (requireView().findViewById<RecyclerView>(R.id.listMenu)?.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(
                        pos,
                        convertDpToPixel(requireContext(), 50f)
                            .toInt()
                    )
                pos = 0
            }
            // Scrolls to the category saved in UserPreferences, then clears it so it is applied
            // only once.
            UserPreferences.category?.let { category ->
                dishAdapter.scrollToPosition(category)
            }

            UserPreferences.category = ""

        }, 128)
    }

    override fun onPause() {
        super.onPause()
        // Saves the index of the first visible row; the next onResume scrolls back to it, 50 dp
        // from the top.
        pos = (requireView()
            .findViewById<RecyclerView>(R.id.listMenu)?.layoutManager as LinearLayoutManager)
            .findFirstVisibleItemPosition()
    }

    /**
     * The callbacks, in order, handle a dish tap, an increment, a decrement, a category tap and a
     * promotion tap.
     */
    private fun buildDishAdapter(): DishAdapter {
        return DishAdapter(requireView()
            .findViewById<RecyclerView>(R.id.listMenu),
            { dishId, view ->
                (requireContext().applicationContext as RisApplication).imageCache =
                    WeakReference((view as ImageView).drawable)
                DishDetailsScreen.launch(requireActivity(), view, dishId)
            }, { variantId, decView, incView ->
                // эта функция должна запускать родительскую
                (activity as? HomeActivity)?.run {
                    // Runs only when the host is a HomeActivity; with any other host the callback
                    // does nothing.
                    sendOrder(
                        variantId
                    ) {
                        // When the order call completes, the menu is reloaded and both quantity
                        // buttons are enabled again; any exception is printed and not rethrown.
                        try {
                            this@MenuFragment.menuViewModel.refreshMenu()
                            decView?.isEnabled = true
                            incView?.isEnabled = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }, { variantId, decView, incView ->
                // эта функция должна запускать родительскую
                (activity as? HomeActivity)?.run {
                    decrementDish(
                        variantId
                    ) {
                        // Same completion handling as for an increment: reload the menu, enable
                        // both buttons, print any exception.
                        try {
                            this@MenuFragment.menuViewModel.refreshMenu()
                            decView?.isEnabled = true
                            incView?.isEnabled = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }, {
                CategoryScreen.launch(requireContext())
            }
            , {
                // Opens the news details for the tapped promotion item, passing false as the third
                // argument.
                NewsDetailsScreen.launch(requireContext(), it, false)
            }
            )
    }


}
