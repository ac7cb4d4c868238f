/*
 * Placeholder fragment showing fragment_stub, whose text is replaced by emptyText when that is
 * non-empty.
 */
package ris.chulakov.ru.ris.ui.base

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import ris.chulakov.ru.ris.R

open class StubFragment : BaseFragment(){

    var emptyText: String? = null
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view is cast to TextView, so fragment_stub's root must be a TextView for this
        // branch.
        if (!TextUtils.isEmpty(emptyText)) {
            (view as TextView).text = emptyText
        }
    }

    override val layoutResId: Int
        get() = R.layout.fragment_stub
}
