/*
 * Drives the category list screen through one LiveData of CategoryListCommand values. When that
 * LiveData gains an active observer it reads every MenuModel from Realm, maps each one and posts
 * the result as a CategoryShowListCommand. Assigning categoryId saves it to UserPreferences and
 * posts GoHomeCommand.
 */
package ris.chulakov.ru.ris.ui.menu.category.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.realm.Realm
import io.realm.realmDelegate
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.MenuModel

class CategoryViewModel(app: Application): AndroidViewModel(app) {

    private val realm: Realm by realmDelegate()

    val categoryListLiveData = CategoryListLiveData()

    var categoryId: String = ""
    set(value) {
        field = value
        UserPreferences.category = categoryId
        categoryListLiveData.value = GoHomeCommand
    }

    fun update() {
        try {
            hideLoading()
            // Any exception while reading or mapping is only printed, so observers keep whatever
            // command was posted before.
            categoryListLiveData.value = CategoryShowListCommand(MenuModel.findAll(realm).map { it.map() })
        } catch (e: Exception) { e.printStackTrace() }
    }

    inner class CategoryListLiveData(): MutableLiveData<CategoryListCommand>() {

        override fun onActive() {
            showLoading()
            update()
        }

    }

    fun showLoading() {}
    fun hideLoading() {}
}
