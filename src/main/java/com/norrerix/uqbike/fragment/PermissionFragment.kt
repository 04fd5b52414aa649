/*
 * Handles the location permission in a fragment whose view is a bare TextView. Callers pass a
 * callback to requestPermission, which goes through the permission check; the rationale handler
 * shows a dialog, the denial handlers a short toast, and permission results go back to the check.
 */
package com.norrerix.uqbike.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseFragment

import permissions.dispatcher.PermissionRequest

class PermissionFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return TextView(inflater.context)
    }

    fun requestPermission(successCallback: () -> Unit) {
        // Unlike request, which runs the callback at once, this goes through
        // requestWithPermissionCheck.
        requestWithPermissionCheck {
            successCallback()
        }
    }

    fun request(successCallback: () -> Unit) {
        successCallback()
    }

    fun showRationaleForLocate(request: PermissionRequest) {

        // The dialog cannot be dismissed, so the user must allow, which proceeds, or deny, which
        // cancels; without a context nothing is shown.
        context?.let { context ->
            AlertDialog.Builder(context)
                .setPositiveButton(getString(R.string.allow)) { _, _ -> request.proceed() }
                .setNegativeButton(getString(R.string.deny)) { _, _ -> request.cancel() }
                .setCancelable(false)
                .setMessage(getString(R.string.permission_rationale))
                .show()
        }

    }

    fun onLocateDenied() {
        val message = getString(R.string.permission_denied)
        activity?.let {
            val toast = Toast.makeText(it, message, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    fun onLocateNeverAskAgain() {
        val message = getString(R.string.permission_never_ask_again)
        activity?.let {
            val toast = Toast.makeText(it, message, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the code and grant results to the two-argument overload so the pending check can
        // finish.
        onRequestPermissionsResult(requestCode, grantResults)
    }

}
