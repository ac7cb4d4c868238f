package ris.chulakov.ru.ris.presenters.base

/**
 * Both methods have empty default bodies, so views with no loading indicator can leave them out.
 */
interface BaseLoadingView : BaseView {

    /**
     * Метод вызывается, когда необходимо показать сообщение о загрузке
     */
    fun showLoading() {}

    /**
     * Метод вызывается, когда необходимо скрыть сообщение о загрузке
     */
    fun hideLoading() {}
}
