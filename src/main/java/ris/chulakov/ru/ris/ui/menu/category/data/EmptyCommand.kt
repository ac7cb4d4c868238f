/*
 * Singleton command in the category list hierarchy that carries no data.
 */
package ris.chulakov.ru.ris.ui.menu.category.data

object EmptyCommand: CategoryListCommand()
