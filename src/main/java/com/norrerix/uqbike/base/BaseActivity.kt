/*
 * Base activity that, in onCreate, registers an observer bound to this activity, the dialog helper
 * and any extra observers, then restores keyed saved state. It also offers a lazily built loading
 * dialog and a login gate.
 */
package com.norrerix.uqbike.base

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.norrerix.maintenance.utils.ApolloLifecycleObserver
import com.norrerix.maintenance.utils.LifecycleDialogHelper
import com.norrerix.maintenance.utils.LoadingDialogHelper
import com.norrerix.maintenance.utils.SaveState
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.OnePassLoginModel

abstract class BaseActivity : AppCompatActivity() {

    private val apolloLifecycleObserver = ApolloLifecycleObserver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(apolloLifecycleObserver)
        // Reading lifecycleDialogHelper here forces its lazy creation in onCreate, where
        // supportFragmentManager is ready.
        lifecycle.addObserver(lifecycleDialogHelper)
        // Subclasses override this hook to change the extra observers, and it runs before state is
        // restored.
        addLifecycleObserver()
        // On a first launch savedInstanceState is null and is passed through unchanged.
        saveState.onRestoreInstanceState(savedInstanceState)
    }

    protected open fun addLifecycleObserver(){
        lifecycle.addObserver(LocationModel)
    }

    protected val lifecycleDialogHelper by lazy { LifecycleDialogHelper(supportFragmentManager) }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveState.onSaveInstanceState(outState)
    }

    /**
     * Built at construction, so it exists before onCreate and onSaveInstanceState use it.
     */
    protected val saveState = SaveState("EXTRA_SAVE_STATE")

    protected val loadingDialogHelper by lazy { LoadingDialogHelper(this, getString(R.string.please_wait)) }

    /**
     * Returns true at once when logged in. Otherwise it shows a toast, starts the one-pass login
     * and returns false, so the caller should drop its action.
     */
    open fun tryLoginIfNot(): Boolean {
        return if (Glob.isLogin) {
            true
        } else {
            Toast.makeText(this, getString(R.string.login_first), Toast.LENGTH_SHORT).show()
            OnePassLoginModel.onePass()
            false
        }
    }
}
