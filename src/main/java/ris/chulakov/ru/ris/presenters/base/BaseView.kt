package ris.chulakov.ru.ris.presenters.base

/**
 * Base contract for screens that can report failures.
 */
interface BaseView {

    /**
     * Метод вызывается, когда произошла ошибка
     * @param message сообщение об ошибке
     */
    fun showError(errorId: Int? = null, message: String?)
}
