/*
 * Lets the rationale dialog continue or abandon the camera request for a fragment it holds only
 * weakly.
 */
package com.norrerix.uqbike.fragment

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class CameraPermissionFragmentRequestPermissionRequest(target: CameraPermissionFragment) : PermissionRequest {
    /**
     * Once the fragment is collected, proceed() and cancel() do nothing.
     */
    private val weakTarget: WeakReference<CameraPermissionFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CAMERA, REQUEST_CAMERA)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onLocateDenied()
    }
}
