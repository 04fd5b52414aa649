/*
 * Decides how to obtain the camera permission for CameraPermissionFragment and interprets the
 * system's reply.
 */
package com.norrerix.uqbike.fragment

import android.Manifest

import permissions.dispatcher.PermissionUtils

internal const val REQUEST_CAMERA = 0

internal val PERMISSION_CAMERA = arrayOf(Manifest.permission.CAMERA)

internal fun CameraPermissionFragment.requestWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this.activity, *PERMISSION_CAMERA)) {
        request()
    } else {
        // A rationale is due when the user has denied before; the dialog's request object then
        // either asks the system or reports denial.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CAMERA)) {
            this.showRationaleForLocate(CameraPermissionFragmentRequestPermissionRequest(this))
        } else {
            this.requestPermissions(PERMISSION_CAMERA, REQUEST_CAMERA)
        }
    }
}

internal fun CameraPermissionFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Other request codes are ignored.
    when (requestCode) {
        REQUEST_CAMERA -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                request()
            } else {
                // After a denial, no rationale being due means further requests will not prompt,
                // so the never-ask-again message is shown.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CAMERA)) {
                    onLocateNeverAskAgain()
                } else {
                    onLocateDenied()
                }
            }
        }
    }
}
