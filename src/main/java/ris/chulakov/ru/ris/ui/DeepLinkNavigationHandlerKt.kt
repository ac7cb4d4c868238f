/*
 * Reads a deep link from an Intent, preferring its data URI to the deeplink extra; the scheme
 * getter's first test holds on its literals, so it returns lukapizzaapp.
 */
@file:JvmName("DeepLinkNavigationHandlerKt")

package ris.chulakov.ru.ris.ui

import android.content.Intent

val DEEPLINK_KEY: String = "deeplink"

fun Intent.extractDeepLink(): String? {
    val dataUri = data
    if(dataUri != null){
        return dataUri.toString()
    } else{
        return extras?.getString(DEEPLINK_KEY)
    }
}

val scheme : String
get(){
    return if("lukapizza".contains("luka")) "lukapizzaapp"
    else if("lukapizza".contains("raketa")) "raketa"
    else "risapp"
}
