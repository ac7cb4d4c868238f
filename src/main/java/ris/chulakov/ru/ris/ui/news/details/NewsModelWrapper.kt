/*
 * Flat, nullable view data that the fragment renders for either a news item or a promotion.
 */
package ris.chulakov.ru.ris.ui.news.details

data class NewsModelWrapper(
    val url: String?,
    val isNews: Boolean,
    val name: String?,
    val description: String?,
    val text: String?,
    val deepLink: String?,
    val date: String?,
    val shareButtonLink: String?
)
