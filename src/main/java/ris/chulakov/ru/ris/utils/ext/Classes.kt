/*
 * Builds a fragment tag from the fully qualified name of the reified fragment class.
 */
package ris.chulakov.ru.ris.utils.ext

import androidx.fragment.app.Fragment

inline fun <reified T:Fragment> fragmentTag(): String = T::class.java.name
