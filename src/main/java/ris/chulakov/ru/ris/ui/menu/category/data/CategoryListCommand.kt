/*
 * Sealed base for the commands the category list screen's LiveData emits.
 */
package ris.chulakov.ru.ris.ui.menu.category.data

sealed class CategoryListCommand
