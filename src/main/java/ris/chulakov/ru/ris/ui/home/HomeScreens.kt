package ris.chulakov.ru.ris.ui.home

/**
 * The screens that HomeActivity's bottom tabs switch between. DEFAULT_SCREEN selects none of them.
 * An enum is Serializable, so a value travels as an intent extra and in the saved state.
 */
enum class HomeScreens {
    DEFAULT_SCREEN,
    MENU,
    RESTAURANT,
    NEWS,
    TRASH,
    PROFILE
}
