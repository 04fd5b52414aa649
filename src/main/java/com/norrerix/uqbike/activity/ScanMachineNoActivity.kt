/*
 * Reads a machine number from a scanned QR code and hands it back to the calling activity as a
 * result. onCreate sets up the back toolbar, hides the scan fragment's text_manual view and
 * registers onScanSuccess as the fragment's listener. A valid number is stored under the companion
 * key with RESULT_OK before the activity finishes; an invalid code shows a hint and restarts
 * scanning. Callers read the number back with getMachineNOFromResult.
 */
package com.norrerix.uqbike.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.fragment.ScanFragment
import com.norrerix.uqbike.mvp.model.LastScanInfoModel
import com.norrerix.uqbike.utils.MachineUtil
import com.peltania.plugin.ClickAntiShakeHelper
import kotlinx.android.synthetic.main.activity_scan.*

class ScanMachineNoActivity : BaseActivity() {

    companion object {

        /**
         * The same key is used to write the extra in onScanSuccess and to read it in
         * getMachineNOFromResult, so both sides must keep sharing it.
         */
        private var BUNDLE_RESULT = "bundle_machineNO"

        /**
         * Returns null when the intent has no string extra under that key.
         */
        fun getMachineNOFromResult(data: Intent) =
            data.getStringExtra(BUNDLE_RESULT)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.scan)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {

            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                onBackPressed()
            }

        })
        // Both non-null assertions throw if the fragment is missing from the layout or its view
        // has not been created by this point.
        supportFragmentManager.findFragmentById(R.id.fragment_scan)!!.view!!.findViewById<TextView>(R.id.text_manual).visibility =
            View.GONE
        (supportFragmentManager.findFragmentById(R.id.fragment_scan) as ScanFragment).onScanSuccessListener =
            this::onScanSuccess
    }

    private fun onScanSuccess(result: String) {
        val machineNO = MachineUtil.getMachineNOFromQrCode(result)
        // The code is accepted only if a number can be extracted and it also passes
        // checkMachineNO; either failure falls to the else branch.
        if (machineNO != null && MachineUtil.checkMachineNO(machineNO)) {
            LastScanInfoModel.uploadLastScanInfo(machineNO)//上传最近扫码信息
            val intent = Intent()
            intent.putExtra(BUNDLE_RESULT, machineNO)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else { // 二维码无效
            Toast.makeText(this, R.string.qr_code_invalid_hint, Toast.LENGTH_SHORT)
                .show()
            (supportFragmentManager.findFragmentById(R.id.fragment_scan) as ScanFragment)
                .startScan()
        }
    }

}
