/*
 * Requests the camera permission through this fragment and runs a caller-supplied action once it
 * is granted. requestPermission() stores the action and hands off to the dispatcher extension.
 * That extension either calls request() at once, shows the rationale dialog, or asks the system.
 * The system's answer arrives in onRequestPermissionsResult and is routed back to the dispatcher.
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

/**
 * 利用fragment申请权限
 */
class CameraPermissionFragment : BaseFragment() {
    /**
     * No-op until requestPermission() replaces it.
     */
    private var successCallback = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return TextView(inflater.context)
    }
    fun requestPermission(successCallback: () -> Unit){
        this.successCallback = successCallback
        requestWithPermissionCheck()
    }

    fun request(){
        successCallback()
    }

    fun showRationaleForLocate(request: PermissionRequest) {
        // Without a context no dialog appears, and the request is then neither proceeded nor
        // cancelled.
        context?.also {
            AlertDialog.Builder(it)
                .setPositiveButton(
                    getString(R.string.allow)
                ) { _, _ -> request.proceed() }
                .setNegativeButton(
                    getString(R.string.deny)
                ) { _, _ -> request.cancel() }
                .setCancelable(false)
                .setMessage(getString(R.string.camera_permission_rationale))
                .show()
        }
    }

    fun onLocateDenied() {
        val message = getString(R.string.permission_denied)
        activity?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    fun onLocateNeverAskAgain() {
        val message = getString(R.string.permission_never_ask_again)
        activity?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * The two-argument call inside resolves to the dispatcher's extension function rather than
     * recursing into this override.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to the dispatcher
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
