/*
 * Data-free singleton command that CategoryViewModel posts after categoryId is assigned.
 */
package ris.chulakov.ru.ris.ui.menu.category.data

object GoHomeCommand: CategoryListCommand()
