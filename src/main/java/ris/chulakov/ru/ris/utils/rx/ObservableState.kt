package ris.chulakov.ru.ris.utils.rx

/**
 * Список возможных состояния источника
 */
enum class ObservableState {
    /**
     * Начальное состояние
     */
    IDLE,
    /**
     * Есть подписка
     */
    SUBSCRIBED,
    /**
     * Отписан
     */
    UNSUBSCRIBED
}
