/*
 * Hosts a ZXingView camera scanner and hands each decoded QR string to onScanSuccessListener.
 * Scanning is driven through a Starter built from startScanImpl and stopScanImpl. startScan and
 * stopScan call its enable, while onStart and onStop call its start and stop. onScanQRCodeSuccess
 * disables scanning through stopScan before notifying the listener. A text button toggles the
 * flashlight, guarded by a click helper.
 */
package com.norrerix.uqbike.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.norrerix.maintanenceplus.utils.Starter
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseFragment
import com.peltania.plugin.ClickAntiShakeHelper

class ScanFragment : BaseFragment(), QRCodeView.Delegate {

    private val TAG = ScanFragment::class.java.simpleName

    private var isFlashLightOpen = false

    /**
     * Both callbacks need the view through requireView, so the Starter is disabled in
     * onDestroyView before the scanner view is released.
     */
    private var scanStarter = Starter(::startScanImpl, ::stopScanImpl)

    /**
     * Defaults to a no-op, so a decoded result goes nowhere until a caller assigns a listener.
     */
    var onScanSuccessListener: (String) -> Unit = { _ -> }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.text_flash_light).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                // The helper is created once for this listener, so its state spans clicks, and any
                // click it rejects is ignored.
                if (!this.clickHelper.check(v)) {
                    return
                }
                switchFlashLight()
            }
        })
        requireView().findViewById<ZXingView>(R.id.zxingview).setDelegate(this)

        // Scanning is enabled each time the view is created, even after an earlier stopScan.
        startScan()
    }

    override fun onStart() {
        super.onStart()
        scanStarter.start()
    }

    override fun onStop() {
        scanStarter.stop()
        super.onStop()
    }

    override fun onDestroyView() {
        scanStarter.enable(false)
        // The scanner view is released here, before the superclass tears down the fragment's view.
        requireView().findViewById<ZXingView>(R.id.zxingview).onDestroy()
        super.onDestroyView()
    }

    override fun onScanQRCodeOpenCameraError() {
        Log.e(TAG, getString(R.string.camera_error))
        val msg = getString(R.string.camera_error)
        activity?.let{
            val toast = Toast.makeText(it, msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun onScanQRCodeSuccess(result: String) {
        Log.i(TAG, "onScanQRCodeSuccess: $result")
        // Scanning is disabled before the listener is notified.
        stopScan()
        onScanSuccessListener.invoke(result)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    fun startScan() {
        scanStarter.enable(true)
    }

    fun stopScan() {
        scanStarter.enable(false)
    }

    private fun startScanImpl() {
        requireView().findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect()
    }

    private fun stopScanImpl() {
        requireView().findViewById<ZXingView>(R.id.zxingview).stopCamera()
    }

    private fun switchFlashLight() {
        // The flag records only the last toggle made here, and the label is always set to the
        // action the next click will take.
        when(isFlashLightOpen) {
            true -> {
                isFlashLightOpen = false
                requireView().findViewById<ZXingView>(R.id.zxingview).closeFlashlight()
                requireView().findViewById<TextView>(R.id.text_flash_light).setText(R.string.open_flashlight)
            }
            false -> {
                isFlashLightOpen = true
                requireView().findViewById<ZXingView>(R.id.zxingview).openFlashlight()
                requireView().findViewById<TextView>(R.id.text_flash_light).setText(R.string.close_flashlight)
            }
        }
    }
}
