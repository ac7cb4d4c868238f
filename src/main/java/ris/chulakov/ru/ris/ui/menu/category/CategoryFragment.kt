/*
 * Screen that lists categories in a two-column grid, fed by commands from CategoryViewModel
 * through LiveData. onViewCreated gets the view model, starts observing, checks available memory
 * and builds the adapter with that result. A show-list command fills the adapter, and a go-home
 * command closes the screen. After each command the LiveData is reset to EmptyCommand. A category
 * click only stores the chosen id on the view model.
 */
package ris.chulakov.ru.ris.ui.menu.category

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.android.synthetic.main.fragment_recycler.view.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.view.CategoryListRepresentation
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.ui.menu.category.data.CategoryListCommand
import ris.chulakov.ru.ris.ui.menu.category.data.CategoryShowListCommand
import ris.chulakov.ru.ris.ui.menu.category.data.CategoryViewModel
import ris.chulakov.ru.ris.ui.menu.category.data.EmptyCommand
import ris.chulakov.ru.ris.ui.menu.category.data.GoHomeCommand
import ris.chulakov.ru.ris.utils.ext.finish

class CategoryFragment : MvpBaseFragment(), OnCategoryHolderListener {

    override val layoutResId: Int
        get() = R.layout.fragment_recycler


    private lateinit var categoryAdapter: CategoryAdapter

    lateinit var categoryViewModel: CategoryViewModel

    /**
     * setItems needs categoryAdapter to be set. LiveData only delivers once the view lifecycle is
     * started, which comes after onViewCreated has built the adapter.
     */
    private val observer = Observer<CategoryListCommand> { command ->
        when (command) {
            is CategoryShowListCommand -> {
                setItems(command.categories)
                // Resetting keeps a new observer, such as one on a recreated view, from getting
                // the same command again.
                categoryViewModel.categoryListLiveData.value = EmptyCommand
            }

            is GoHomeCommand -> {
                goHome()
                categoryViewModel.categoryListLiveData.value = EmptyCommand
            }

            is EmptyCommand -> Unit
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the view model outlives view recreation but not the
        // fragment.
        categoryViewModel = ViewModelProvider(this).get(CategoryViewModel::class.java)
        categoryViewModel.categoryListLiveData.observe(viewLifecycleOwner, observer)
        val lowMemory = checkLowMemory()

        categoryAdapter = CategoryAdapter(lowMemory, this)
        iniCategoriesView()
    }


    private fun iniCategoriesView() {
        with(requireView().list) {
            layoutManager = GridLayoutManager(context, 2)
            adapter = categoryAdapter
        }
    }


    private fun checkLowMemory(): Boolean {
        val memoryInfo = ActivityManager.MemoryInfo()
        val activityManager = activity?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memoryInfo)

        // availMem is in bytes, so below 400,000,000 bytes the adapter loads images without a
        // placeholder.
        return (memoryInfo.availMem < 400000000)
    }

    fun setItems(items: List<CategoryListRepresentation>) {
        categoryAdapter.setItems(items)
    }

    fun goHome() {
        finish()
    }

    /**
     * Writes the id to the view model; any reaction comes from there, not from this fragment.
     */
    override fun onCategoryClick(categoryId: String) {
        categoryViewModel.categoryId = categoryId
    }

    fun hideLoading() {
        requireView().progressBar.visibility = View.GONE
    }

    fun showLoading() {
        requireView().progressBar.visibility = View.VISIBLE
    }
}
