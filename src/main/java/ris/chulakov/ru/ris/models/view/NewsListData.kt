/*
 * Value holder for a news list entry; equality compares all three fields.
 */
package ris.chulakov.ru.ris.models.view

data class NewsListData(
        val image: String?,
        val id: String,
        val orderNumber: Int)
