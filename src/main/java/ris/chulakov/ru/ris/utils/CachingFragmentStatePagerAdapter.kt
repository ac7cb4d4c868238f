/*
 * Keeps a position-indexed cache of the fragments the pager currently holds, so callers can reach
 * a live page fragment. instantiateItem records each fragment as it is created or restored, and
 * destroyItem drops it before the base class removes it. Subclasses supply only pagesCount, which
 * getCount returns.
 */
package ris.chulakov.ru.ris.utils

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import org.jetbrains.anko.collections.SparseArraySequence

abstract class CachingFragmentStatePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

	private val fragments: SparseArray<Fragment> by lazy { SparseArray<Fragment>() }

	open fun getFragmentAt(position: Int): Fragment {
		return fragments[position]
	}

	open fun getFragments(): Sequence<Fragment> {
		return SparseArraySequence(fragments)
	}

	override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
		return (super.instantiateItem(container, position) as Fragment).also { fragments.put(position, it) }
	}

	override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
		fragments.remove(position)
		super.destroyItem(container, position, `object`)
	}

	final override fun getCount(): Int {
		return pagesCount
	}

	abstract val pagesCount: Int

}
