/*
 * Base fragment that, in onCreate, registers an observer bound to this fragment and a dialog
 * helper that uses the child fragment manager. It also offers a lazily built loading dialog and
 * short or long toast helpers.
 */
package com.norrerix.uqbike.base

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.norrerix.maintenance.utils.ApolloLifecycleObserver
import com.norrerix.maintenance.utils.LifecycleDialogHelper
import com.norrerix.maintenance.utils.LoadingDialogHelper
import com.norrerix.uqbike.R

abstract class BaseFragment : Fragment() {

    private val apolloLifecycleObserver = ApolloLifecycleObserver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(apolloLifecycleObserver)
        lifecycle.addObserver(lifecycleDialogHelper)
    }

    protected val lifecycleDialogHelper by lazy { LifecycleDialogHelper(childFragmentManager) }
    protected val loadingDialogHelper by lazy {
        // If there is no activity on first access, the lazy value stays null for good.
        activity?.let {
            LoadingDialogHelper(it, getString(R.string.please_wait))
        }
    }

    /**
     * These Fragment extensions exist only inside subclasses. They show a toast only while an
     * activity is present and return it, or null otherwise.
     */
    fun Fragment.toast(textResource: Int) = activity?.let {
        Toast.makeText(it, textResource, Toast.LENGTH_SHORT).apply { show() }
    }

    fun Fragment.toast(text: CharSequence) = activity?.let {
        Toast.makeText(it, text, Toast.LENGTH_SHORT).apply { show() }
    }

    fun Fragment.longToast(textResource: Int) = activity?.let {
        Toast.makeText(it, textResource, Toast.LENGTH_LONG).apply { show() }
    }

    fun Fragment.longToast(text: CharSequence) = activity?.let {
        Toast.makeText(it, text, Toast.LENGTH_LONG).apply { show() }
    }
}
