package com.norrerix.maintenance.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Shows dialogs through the owner's fragment manager once the owner is started: a dialog asked
 * for while the owner is stopped waits for the next start. Observes the owner's lifecycle.
 */
class LifecycleDialogHelper(private val fragmentManager: FragmentManager) : LifecycleEventObserver {

    private val dispatcher = LifecycleEventDispatcher()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> dispatcher.onStart()
            Lifecycle.Event.ON_STOP -> dispatcher.onStop()
            else -> {}
        }
    }

    /**
     * A dialog that is already showing is left as it is.
     */
    fun show(dialog: DialogFragment) {
        dispatcher.putEvent(System.identityHashCode(dialog)) {
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, null)
            }
        }
    }
}
