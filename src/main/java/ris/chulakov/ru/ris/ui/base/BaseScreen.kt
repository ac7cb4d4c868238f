/*
 * Base for activities that swap fragments into R.id.container_fragments using the support fragment
 * manager, adding a back stack entry only when the container already held one. One placeFragment
 * overload also stores an extra screen name in DeepLinkNavigationHandler for later reading.
 * Permission results are passed on to the fragments, and progress, error dialogs and snackbars use
 * the same text precedence as BaseFragment: a given text, else the resource id unless it is -1,
 * else an empty string.
 */
package ris.chulakov.ru.ris.ui.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.ui.DeepLinkNavigationHandler
import ris.chulakov.ru.ris.utils.dialogs.ProgressDialog

abstract class BaseScreen : AppCompatActivity() {

    /**
     * Holds only the latest progress dialog, which hideProgress dismisses.
     */
    private var mProgressDialog: ProgressDialog? = null
    private var mErrorDialog: AlertDialog? = null

    //region ------------------------Fragments management methods--------------------------------------

    protected fun findFragmentById(fragmentId: Int): Fragment? {
        return supportFragmentManager.findFragmentById(fragmentId)
    }

    protected open fun placeFragment(fragmentTag: String, args: Bundle? = null): Fragment? {
        // A finishing activity gets no transaction, and null is returned.
        if (isFinishing) {
            return null
        }

        val transaction = supportFragmentManager.beginTransaction()
        val fragment = Fragment.instantiate(this, fragmentTag, args)

        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                android.R.anim.fade_out)
        transaction.replace(R.id.container_fragments, fragment, fragmentTag)
        if (getAddToBackStack()) {
            transaction.addToBackStack(fragmentTag)
        }
        transaction.commit()
        return fragment
    }

    protected open fun placeFragment(fragmentTag: String, args: Bundle? = null, additional: String? = null): Fragment? {
        if (isFinishing) {
            return null
        }
        // Only a non-null value is written, so an earlier additionalScreen stays when this is
        // null.
        additional?.let {
            DeepLinkNavigationHandler.additionalScreen = additional
        }
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = Fragment.instantiate(this, fragmentTag, args)

        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                android.R.anim.fade_out)
        transaction.replace(R.id.container_fragments, fragment, fragmentTag)
        if (getAddToBackStack()) {
            transaction.addToBackStack(fragmentTag)
        }
        transaction.commit()
        return fragment
    }

    protected open fun getAddToBackStack() = !isFragmentContainerEmpty()

    protected open fun isFragmentContainerEmpty(): Boolean {
        val currentFragment : Fragment? = findFragmentById(R.id.container_fragments)
        return currentFragment == null || currentFragment.isDetached()
    }

    /**
     * Only fragments of the support fragment manager receive the result; BaseFragment does not
     * pass it on to its own children.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val baseFragments = supportFragmentManager.fragments
        // Forward the result to every attached fragment
        for (baseFragment in baseFragments) {
            baseFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun showProgress(progressResId: Int, progressMessage: String?) {
        // Shown through the support fragment manager under a fixed tag.
        mProgressDialog = ProgressDialog.create(progressMessage ?: (if (progressResId != -1) getString(progressResId) else ""))
        mProgressDialog?.show(supportFragmentManager, "progress_dialog")
    }

    fun hideProgress() {
        mProgressDialog?.dismiss()
    }

    fun showError(errorResId: Int, errorMessage: CharSequence?, error: Throwable?) {
        // A plain dialog titled with the app name; unlike BaseFragment, it does not map error
        // codes to fixed texts.
        mErrorDialog = AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(errorMessage ?: (if (errorResId != -1) getText(errorResId) else ""))
                .setCancelable(true)
                .show()

    }
    fun showMessage(messageResId: Int, message: CharSequence?, error: Throwable?, actionLabel: Int, action: ((View) -> Unit)?) {
        // The content root always exists once the layout is set, so the snackbar always has a
        // parent view to attach to.
        val contentView = findViewById<View>(android.R.id.content)
        val snackbar = Snackbar.make(contentView, message ?: (if (messageResId != -1) getText(messageResId) else ""), Snackbar.LENGTH_LONG)
        action?.let {
            // An action with the -1 label sentinel is rejected, because the snackbar button needs
            // a label.
            if (actionLabel == -1) {
                throw IllegalArgumentException("If action != null, then you need to provide an action label")
            }
            snackbar.setAction(actionLabel, it)
        }
        snackbar.show()
    }
}
