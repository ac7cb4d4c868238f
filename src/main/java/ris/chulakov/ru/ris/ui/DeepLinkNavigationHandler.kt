package ris.chulakov.ru.ris.ui

import android.content.Context

/**
 * Holds the deep link until a screen is ready to route it.
 */
object DeepLinkNavigationHandler {
    /**
     * Whatever handleDeepLink last stored; screen() and subScreen() read it but do not clear it.
     */
    var postponedDeepLink: String? = null
    var additionalScreen: String? = null

    fun handleDeepLink(deepLink: String) {
        postponedDeepLink = deepLink
    }

    /**
     * For "<scheme>://menu/42" this returns "menu"; with no pending link it returns null.
     */
    fun screen(context: Context) : String? {
        if(postponedDeepLink != null){
            val result = "${postponedDeepLink?.replace("$scheme://", "")}"
            return result.takeWhile { it != '/' } ?: null
        } else{
            return null
        }
    }

    /**
     * For "<scheme>://menu/42" this returns "42"; a link without '/' gives "".
     */
    fun subScreen(context: Context) : String? {
        if(postponedDeepLink != null){
            val result = "${postponedDeepLink?.replace("$scheme://", "")}"
           return result.dropWhile { it != '/' }.drop(1)
        } else{
            return null
        }
    }

}
