/*
 * Checks location and phone-state permissions for PermissionFragment. If all three are already
 * granted, it calls request at once. Otherwise it stores a pending request and then either shows
 * the fragment's rationale or asks the system. onRequestPermissionsResult later turns the system's
 * answer into grant, denied or never-ask-again. The pending request lives in one file-level
 * variable shared by every fragment instance, so a second check made before the result arrives
 * replaces the first.
 */
@file:JvmName("PermissionFragmentPermissionsDispatcher")

package com.norrerix.uqbike.fragment

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_REQUEST = 1

internal val PERMISSION_REQUEST = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)

/**
 * At most one pending request is held, and it is cleared after every result that carries
 * REQUEST_REQUEST.
 */
private var PENDING_REQUEST: GrantableRequest? = null

fun PermissionFragment.requestWithPermissionCheck(successCallback: () -> Unit) {
    if (PermissionUtils.hasSelfPermissions(
            activity,
            *PERMISSION_REQUEST
        )
    ) {
        request(successCallback)
    } else {
        PENDING_REQUEST = PermissionFragmentRequestPermissionRequest(
            this,
            successCallback
        )
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUEST)) {
            PENDING_REQUEST?.let { showRationaleForLocate(it) }
        } else {
            requestPermissions(PERMISSION_REQUEST,
                REQUEST_REQUEST
            )
        }
    }
}

fun PermissionFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUEST -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_REQUEST?.grant()
            } else {
                // A denial with no rationale left to show is treated as the user choosing never to
                // be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUEST)) {
                    onLocateNeverAskAgain()
                } else {
                    onLocateDenied()
                }
            }
            PENDING_REQUEST = null
        }
    }
}
