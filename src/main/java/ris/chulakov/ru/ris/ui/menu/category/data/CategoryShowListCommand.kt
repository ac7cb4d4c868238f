package ris.chulakov.ru.ris.ui.menu.category.data

import ris.chulakov.ru.ris.models.view.CategoryListRepresentation

/**
 * Отобразить список категорий
 */
data class CategoryShowListCommand (
        val categories: List<CategoryListRepresentation>
): CategoryListCommand()
