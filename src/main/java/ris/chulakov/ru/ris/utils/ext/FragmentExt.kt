/*
 * Lets a fragment finish its host activity, optionally with a result code, and read its arguments
 * lazily, falling back to defaults.
 */
package ris.chulakov.ru.ris.utils.ext

import androidx.fragment.app.Fragment

fun Fragment.finish(){
    activity?.finish()
}

fun Fragment.finishWithResult(code: Int){
    activity?.setResult(code)
    activity?.finish()
}

fun Fragment.intArgument(key: String, defValue: Int) = lazy {
    arguments?.getInt(key, defValue) ?: defValue
}

fun Fragment.stringArgument(key: String, defValue: String? = null) = lazy {
    arguments?.getString(key, defValue) ?: defValue
}
