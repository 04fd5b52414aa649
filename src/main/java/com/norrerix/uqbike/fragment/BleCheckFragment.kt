/*
 * Runs a chain of Bluetooth readiness checks from a view-less fragment and reports the outcome
 * through one stored callback. check() tests BLE support, then whether the adapter is enabled,
 * then, on API 23 (M) and later, whether LocationUtil.isGpsEnabled() holds. At the first failing
 * step it opens a non-cancelable dialog. Choosing Open starts a system screen for a result, and
 * onActivityResult reruns check() with the same callback, so the chain resumes where it stopped.
 * Cancel, or a step that still fails, reports false.
 */
package com.norrerix.uqbike.fragment

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.norrerix.maintanenceplus.utils.LocationUtil
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseFragment
import com.norrerix.uqbike.utils.BleUtils

import org.jetbrains.anko.alert

class BleCheckFragment : BaseFragment() {
    /**
     * Kept between check() and onActivityResult; while it is still null, returning results are
     * ignored.
     */
    private var checkCallback: ((Boolean) -> Unit)? = null
    /**
     * When set, replaces the default message of the enable-Bluetooth dialog.
     */
    var enableHint: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A bare TextView gives the fragment a view without a layout resource.
        return TextView(inflater.context)
    }

    fun check(checkCallback: (Boolean) -> Unit) {
        this.checkCallback = checkCallback

        if (!BleUtils.checkIfSupportBle(ContextUtil.getContext())) {
            activity?.apply {
                Toast.makeText(this, R.string.ble_un_support, Toast.LENGTH_SHORT).show()
            }
            checkCallback(false)
        } else if (!isBleEnable()) {
            showEnableBleDialog()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationUtil.isGpsEnabled()) {
            showEnableLocationDialog()
        } else {
            checkCallback(true)
        }
    }

    private fun isBleEnable(): Boolean {
        // The null test guards the isEnabled read, so a missing adapter counts as disabled.
        return BleUtils.getAdapter(context) != null && BleUtils.getAdapter(context).isEnabled
    }

    private fun showEnableBleDialog() {
        requireActivity().alert(
            enableHint ?: getString(R.string.ctrl_ble_disable),
            getString(R.string.dialog_tip)
        ) {
            positiveButton(getString(R.string.open)) { enableBle() }
            negativeButton(getString(R.string.cancel)) { checkCallback?.invoke(false) }
            isCancelable = false
        }.show()
    }

    private fun enableBle() {
        startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_BLE_CODE)
    }

    private fun showEnableLocationDialog() {
        requireActivity().alert(
            getString(R.string.ctrl_location_disable),
            getString(R.string.dialog_tip)
        ) {
            positiveButton(getString(R.string.open)) { openGpsSettings() }
            negativeButton(getString(R.string.cancel)) { checkCallback?.invoke(false) }
            isCancelable = false
        }.show()
    }

    private fun openGpsSettings() {
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is never read; each branch re-queries the current state instead. Example:
        // with Bluetooth and location both off on API 23+, enabling Bluetooth returns here,
        // check() then shows the location dialog, and coming back from settings with it on yields
        // true.
        val checkCallback = this.checkCallback ?: return
        if (requestCode == REQUEST_BLE_CODE) {
            if (isBleEnable()) {
                check(checkCallback)
            } else {
                checkCallback(false)
            }
        } else if (requestCode == REQUEST_LOCATION_CODE) {
            if (LocationUtil.isGpsEnabled()) {
                check(checkCallback)
            } else {
                checkCallback(false)
            }
        }
    }

    companion object{
        private const val REQUEST_BLE_CODE = 1
        private const val REQUEST_LOCATION_CODE = 2
    }
}
