/*
 * Gets the id of a category card when it is clicked.
 */
package ris.chulakov.ru.ris.ui.menu.category

interface OnCategoryHolderListener {
    fun onCategoryClick(categoryId: String)
}
