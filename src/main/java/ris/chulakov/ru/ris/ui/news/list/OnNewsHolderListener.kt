/*
 * Carries a clicked news row's id from holder through adapter to fragment.
 */
package ris.chulakov.ru.ris.ui.news.list

interface OnNewsHolderListener {
    fun onNewsClick(newsId: String)
}
