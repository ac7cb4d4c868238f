/*
 * Base for fragments that inflate a layout given by the subclass, set the activity title, and host
 * child fragments in R.id.container_fragments through the child fragment manager. placeFragment
 * replaces the child in that container and adds the step to the back stack only when a child was
 * already there, so the first child is never popped back to an empty container. The message
 * helpers share one precedence rule: an explicit text wins, otherwise the resource id is used
 * unless it is -1. The progress dialog is kept in a field so hideProgress can dismiss it later.
 */
package ris.chulakov.ru.ris.ui.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.utils.Consts
import ris.chulakov.ru.ris.utils.dialogs.ProgressDialog

abstract class BaseFragment : Fragment() {

    /**
     * Must be a layout resource; onCreateView inflates it for every instance.
     */
    @get:LayoutRes
    protected abstract val layoutResId: Int

    /**
     * -1 means no title, and onActivityCreated then leaves the activity title untouched.
     */
    @StringRes
    protected open val titleResId: Int = -1

    /**
     * Only the dialog from the most recent showProgress call is held here and reachable by
     * hideProgress.
     */
    private var mProgressDialog: ProgressDialog? = null
    private var mErrorDialog: AlertDialog? = null

    //region ------------------------------------Life cycle methods------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (titleResId != -1) {
            getBaseActivity()?.setTitle(titleResId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
    }

    //endregion -----------------------------------------------------------------------------------

    //region ------------------------Fragments management methods--------------------------------------

    protected fun findFragmentByTag(fragmentTag: String): Fragment? {
        return childFragmentManager.findFragmentByTag(fragmentTag)
    }

    protected fun findFragmentById(fragmentId: Int): Fragment? {
        return childFragmentManager.findFragmentById(fragmentId)
    }

    protected open fun placeFragment(fragmentTag: String, args: Bundle? = null): Fragment? {
        // A null activity counts as finishing, so a detached fragment returns null without
        // starting a transaction.
        if (activity?.isFinishing ?: true) {
            return null
        }

        val transaction = childFragmentManager.beginTransaction()
        // fragmentTag is a fragment class name; the same string also serves as the tag and the
        // back stack entry name. context!! throws if the fragment is not attached.
        val fragment = Fragment.instantiate(context!!, fragmentTag, args)

        // Order is enter, exit, popEnter, popExit, so on a back press the returning screen fades in
        // and the leaving one fades out.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                android.R.anim.fade_out)
        transaction.replace(R.id.container_fragments, fragment, fragmentTag)
        // Checked before commit, so the test sees the child that is about to be replaced.
        if (getAddToBackStack()) {
            transaction.addToBackStack(fragmentTag)
        }
        // commit runs asynchronously, so the returned fragment may not be attached yet; it also
        // throws if called after the state has been saved.
        transaction.commit()
        return fragment
    }

    protected open fun getAddToBackStack() = !isFragmentContainerEmpty()

    protected open fun isFragmentContainerEmpty(): Boolean {
        val currentFragment : Fragment? = findFragmentById(R.id.container_fragments)
        // A detached fragment counts as empty, so placing over it does not add a back stack entry.
        return currentFragment == null || currentFragment.isDetached()
    }

    //endregion -----------------------------------------------------------------------------------

    //region ------------------------ActionBar methods--------------------------------------

    protected open fun getBaseActivity() : AppCompatActivity? = activity as? AppCompatActivity

    protected fun initSupportActionBar(displayHomeAsUp: Boolean = true) {
        // Looks only inside this fragment's view, which is null before onCreateView returns, so
        // the call also throws in that case.
        val toolbar: Toolbar? = this.view?.findViewById<View>(R.id.toolbar) as? Toolbar
        if (toolbar == null) {
            throw IllegalStateException("initSupportActionBar($displayHomeAsUp) was called, but view contain no toolbar!")
        }

        val baseActivity: AppCompatActivity? = getBaseActivity()
        if (baseActivity == null) {
            throw IllegalStateException("baseActivity == null, you should call this method within onViewCreated() or onActivityCreated()")
        }
        baseActivity.setSupportActionBar(toolbar)
        baseActivity.getSupportActionBar()?.setDisplayHomeAsUpEnabled(displayHomeAsUp)
    }

    //endregion -----------------------------------------------------------------------------------

    //region ------------------------------------BaseView methods------------------------------------

    fun showToast(messageResId: Int, message: CharSequence?) {
        // With a null message, getString(messageResId) runs and throws if the id is not a valid
        // string resource.
        Toast.makeText(activity, message ?: getString(messageResId), Toast.LENGTH_SHORT).show()
    }

    fun showError(errorResId: Int, errorMessage: CharSequence?, error: Throwable?) {
        val errorView = layoutInflater.inflate(R.layout.fragment_error_order,null)
        val messageError = errorView.findViewById<View>(R.id.messageErrorDialog) as TextView
        val callToCompanyButton = errorView.findViewById<View>(R.id.callToCompanyError) as Button
        // Connection and server errors show fixed texts, client and other errors show the given
        // errorMessage, and any other code shows the unknown error text.
        when (errorResId) {
            Consts.ERROR_CONNECTION -> {
                messageError.text = resources.getString(R.string.sorry_description)
            }
            Consts.ERROR_SERVER -> {
                messageError.text = resources.getString(R.string.sorry_server_error)
            }
            Consts.ERROR_CLIENT, Consts.OTHER_ERROR -> {
                messageError.text = errorMessage
            }
            else -> {
                messageError.text = resources.getString(R.string.unknown_error)
            }
        }
        callToCompanyButton.setOnClickListener {
            try {
                // ACTION_DIAL only opens the dialer with the call centre number filled in; if no
                // app can handle it, the exception is caught and printed.
                val intent = Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:${UserPreferences.numberCallCenter}")
                )
                activity?.startActivity(intent)
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
        // activity!! throws if the fragment has been detached before the error is shown.
        mErrorDialog = AlertDialog.Builder(activity!!)
            .setView(errorView)
            .setCancelable(true).show()

    }

    fun showMessage(messageResId: Int, message: CharSequence?, error: Throwable?, actionLabel: Int, action: ((View) -> Unit)?) {
        // Without a view, nothing is shown and the call is silently ignored.
        view?.let {
            val snackbar = Snackbar.make(it, message ?: (if (messageResId != -1) getText(messageResId) else ""), Snackbar.LENGTH_LONG)
            action?.let {
                // An action with the -1 label sentinel is rejected, because the snackbar button
                // needs a label.
                if (actionLabel == -1) {
                    throw IllegalArgumentException("If action != null, then you need to provide an action label")
                }
                snackbar.setAction(actionLabel, it)
            }
            snackbar.show()
        }
    }

    //endregion -----------------------------------------------------------------------------------

    //region ------------------------------------BaseLoadingView methods------------------------------------

    fun showProgress(progressResId: Int, progressMessage: String?) {
        // Same precedence as the messages: a given text, else the resource, else an empty message.
        mProgressDialog = ProgressDialog.create(progressMessage ?: (if (progressResId != -1) getString(progressResId) else ""))
        mProgressDialog?.show(childFragmentManager, "progress_dialog")
    }

    fun hideProgress() {
        // Does nothing if showProgress was never called.
        mProgressDialog?.dismiss()
    }

    //endregion -----------------------------------------------------------------------------------

}
