/*
 * Holds a permission request that PermissionFragment can resume after showing its rationale:
 * proceed asks the system again, cancel reports a denial, and grant runs the stored callback
 * through request. The fragment is held weakly, so each action does nothing once the fragment is
 * gone.
 */
package com.norrerix.uqbike.fragment

import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class PermissionFragmentRequestPermissionRequest(
    target: PermissionFragment,
    private val successCallback: () -> Unit
) : GrantableRequest {

    private val weakTarget: WeakReference<PermissionFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(
            PERMISSION_REQUEST,
            REQUEST_REQUEST
        )
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onLocateDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.request(successCallback)
    }

}
