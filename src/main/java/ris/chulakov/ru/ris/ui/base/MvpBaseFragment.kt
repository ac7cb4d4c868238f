/*
 * Base fragment that inflates its own layout, sets the host activity's title, and swaps child
 * fragments into R.id.container_fragments. It also implements the BaseView and Toaster feedback
 * calls. These show toasts, snackbars on the fragment's root view, an error dialog with a button
 * that dials the call center, and a progress dialog. The error and progress dialogs are kept in
 * fields, so hideProgress dismisses whichever dialog showProgress created last.
 */
package ris.chulakov.ru.ris.ui.base

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.presenters.base.BaseView
import ris.chulakov.ru.ris.utils.Consts
import ris.chulakov.ru.ris.utils.Toaster
import ris.chulakov.ru.ris.utils.dialogs.ProgressDialog

abstract class MvpBaseFragment : Fragment(), BaseView, Toaster {

    /**
     * -1 means no title; a subclass overrides this with a string resource, which onActivityCreated
     * applies to the host activity.
     */
    protected open val titleResId: Int = -1
    private var mProgressDialog: ProgressDialog? = null
    private var mErrorDialog: AlertDialog? = null

    protected abstract val layoutResId: Int

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (titleResId != -1) {
            baseActivity?.setTitle(titleResId)
        }
    }

    protected fun findFragmentByTag(fragmentTag: String): Fragment? {
        return childFragmentManager.findFragmentByTag(fragmentTag)
    }

    protected fun findFragmentById(fragmentId: Int): Fragment? {
        return childFragmentManager.findFragmentById(fragmentId)
    }

    /**
     * fragmentTag serves both as the class name for Fragment.instantiate and as the transaction
     * tag. Returns null when there is no activity or it is finishing.
     */
    protected open fun placeFragment(fragmentTag: String, args: Bundle? = null): Fragment? {
        if (activity == null || activity!!.isFinishing) {
            return null
        }
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val fragment = Fragment.instantiate(context!!, fragmentTag, args)
        fragmentTransaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out)
        fragmentTransaction.replace(R.id.container_fragments, fragment, fragmentTag)
        // The first fragment put into an empty container is not added to the back stack. Back then
        // leaves this screen instead of popping to an empty container.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragmentTag)
        }
        // commit() is asynchronous, so the returned fragment may not be attached yet.
        fragmentTransaction.commit()
        return fragment
    }

    protected open val addToBackStack: Boolean
        get() = !isFragmentContainerEmpty

    /**
     * A detached fragment still found by id counts as empty, so the next placement is not pushed
     * onto the back stack.
     */
    protected open val isFragmentContainerEmpty: Boolean
        get() {
            val currentFragment = findFragmentById(R.id.container_fragments)
            return currentFragment == null || currentFragment.isDetached
        }

    protected open val baseActivity: BaseScreen?
        get() = activity as? BaseScreen

    /**
     * Throws IllegalStateException unless the view has R.id.toolbar and the activity is a
     * BaseScreen.
     */
    protected fun initSupportActionBar(displayHomeAsUp: Boolean = true) {
        val toolbar = view?.findViewById<View>(R.id.toolbar) as? Toolbar
        if (toolbar != null) {
            val activity = baseActivity ?: error(
                "baseActivity == null, you should call this method within onViewCreated() or onActivityCreated()")
            activity.setSupportActionBar(toolbar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(displayHomeAsUp)
        } else {
            error("initSupportActionBar($displayHomeAsUp) was called, but view contain no toolbar!")
        }
    }

    override fun showError(errorId: Int?, message: String?) {
        // A null errorId becomes -1 and is passed on with no throwable.
        showError(errorId ?: -1, message, null)
    }

    override fun showToast(messageResId: Int, message: CharSequence?) {
        val messageToShow = message ?: getString(messageResId)
        Toast.makeText(activity, messageToShow, Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("InflateParams")
    override fun showError(errorResId: Int, errorMessage: CharSequence?, error: Throwable?) {
        // Null root because the view is handed to the dialog, which is why the inflate lint
        // warning is suppressed.
        val errorDialogInflatedView = layoutInflater.inflate(R.layout.fragment_error_order, null)
        val errorMessageView = errorDialogInflatedView.findViewById<TextView>(R.id.messageErrorDialog)
        val callToCompanyError = errorDialogInflatedView.findViewById<Button>(R.id.callToCompanyError)

        // Client and other errors show the caller's message, server and connection errors show
        // fixed strings, and any other code shows the unknown-error text.
        when (errorResId) {
            Consts.ERROR_CLIENT -> {
                errorMessageView.text = errorMessage
            }
            Consts.ERROR_SERVER -> {
                errorMessageView.text = resources.getString(R.string.sorry_server_error)
            }
            Consts.ERROR_CONNECTION -> {
                errorMessageView.text = resources.getString(R.string.sorry_description)
            }
            Consts.OTHER_ERROR -> {
                errorMessageView.text = errorMessage
            }
            else -> {
                errorMessageView.text = resources.getString(R.string.unknown_error)
            }
        }
        callToCompanyError.setOnClickListener {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in. Any exception, such
                // as no app handling the intent, is printed and swallowed.
                val callCenter = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserPreferences.numberCallCenter))
                activity?.startActivity(callCenter)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Each call builds a new dialog and replaces the stored reference. activity!! throws if
        // the fragment is detached.
        mErrorDialog = AlertDialog.Builder(activity!!)
                .setView(errorDialogInflatedView)
                .setCancelable(true)
                .show()
    }

    override fun showMessage(messageResId: Int, message: CharSequence?, error: Throwable?, actionLabel: Int, action: ((View) -> Unit)?) {
        val view = view

        // Does nothing when the fragment has no view.
        if (view != null) {
            // An explicit message wins over the resource id. A null message with a resource id of
            // -1 gives an empty text.
            val messageToShow = message ?: if (messageResId != -1) getText(messageResId) else ""
            val snackbar = Snackbar.make(view, messageToShow, Snackbar.LENGTH_LONG)

            if (action != null) {
                // An action without a label is rejected with IllegalArgumentException.
                if (actionLabel == -1) throw IllegalArgumentException("If action != null, then you need to provide an action label")
                snackbar.setAction(actionLabel) { v -> action(v) }
            }
            snackbar.show()
        }
    }

    fun showProgress(progressResId: Int, progressMessage: String?) {
        // The text is resolved the same way as in showMessage, with the given string taking
        // priority over the resource id.
        val msgText = progressMessage ?: if (progressResId != -1) getString(progressResId) else ""
        mProgressDialog = ProgressDialog.create(msgText)
        if (mProgressDialog != null) mProgressDialog!!.show(childFragmentManager, "progress_dialog")
    }

    fun hideProgress() {
        // No-op if showProgress was never called.
        if (mProgressDialog != null) mProgressDialog!!.dismiss()
    }
}
