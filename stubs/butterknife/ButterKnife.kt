/*
 * Stand-in for kotterknife (Jake Wharton's Kotlin view binder, package butterknife), which is not
 * served here: bindView<V>(id) as a property delegate on an Activity and on an AndroidX Fragment.
 * Only what the app calls.
 */
package butterknife

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * `val v: V by bindView(id)` in an Activity: findViewById(id) on first read (so after
 * setContentView), and the same view on later reads while it stays in the window. A missing view
 * throws IllegalStateException.
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
    ViewBinding(id) { activity -> activity.window?.decorView to activity.findViewById(id) }

/**
 * `val v: V by bindView(id)` in a Fragment: findViewById(id) in the fragment's current view on
 * read. The view found is kept while the fragment keeps the same view; after the view is
 * re-created (onDestroyView, then onCreateView) the next read looks it up again. Reading with no
 * view, or with no such view in it, throws IllegalStateException.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    ViewBinding(id) { fragment -> fragment.view to fragment.view?.findViewById(id) }

/**
 * Looks the view up with [lookup], which answers (the root it searched, the view found). The view
 * is cached together with that root and looked up again when the root changes.
 */
private class ViewBinding<T, V : View>(
    private val id: Int,
    private val lookup: (T) -> Pair<View?, View?>
) : ReadOnlyProperty<T, V> {

    private var root: View? = null
    private var cached: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        val hit = cached
        val top = root
        if (hit != null && top != null && sameRoot(thisRef, top) && isUnder(hit, top)) return hit

        val (newRoot, found) = lookup(thisRef)
        if (newRoot == null) {
            throw IllegalStateException("View ID $id for '${property.name}' not found: there is no view yet.")
        }
        if (found == null) {
            throw IllegalStateException("View ID $id for '${property.name}' not found.")
        }
        @Suppress("UNCHECKED_CAST")
        val view = found as V
        root = newRoot
        cached = view
        return view
    }

    private fun sameRoot(thisRef: T, top: View): Boolean = when (thisRef) {
        is Fragment -> thisRef.view === top
        else -> true
    }

    private fun isUnder(view: View, top: View): Boolean {
        var v: View? = view
        while (v != null) {
            if (v === top) return true
            v = v.parent as? View
        }
        return false
    }
}
