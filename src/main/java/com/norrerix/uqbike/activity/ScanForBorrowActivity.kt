/*
 * Runs the scan-to-borrow flow: a ScanFragment reads a QR code, and the machine number taken from
 * it is checked, recorded as the last scan, and passed to the presenter to fetch the bike's state.
 * On success, BikeStatusActivity is started for a result. RESULT_OK closes this screen, while any
 * other result, a failed lookup, a cancelled dialog or an invalid code restarts scanning in the
 * fragment. A manual-entry link replaces this screen with InputForBorrowActivity.
 */
package com.norrerix.uqbike.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.fragment.ScanFragment
import com.norrerix.uqbike.mvp.constract.InputUserCodeContract
import com.norrerix.uqbike.mvp.model.LastScanInfoModel
import com.norrerix.uqbike.mvp.presenter.InputUserCodePresenter
import com.norrerix.uqbike.utils.MachineUtil
import com.peltania.plugin.ClickAntiShakeHelper
import org.jetbrains.anko.startActivity

class ScanForBorrowActivity : BaseActivity(), InputUserCodeContract.View {

    companion object {
        /**
         * Request code for BikeStatusActivity; onActivityResult does not compare it, so only
         * resultCode decides what happens.
         */
        private const val REQUEST_BORROW_BIKE = 1
    }

    private val presenter = InputUserCodePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // 设置标题
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.scan_to_ride)
        // 设置返回按钮
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View?) {
                if (!clickHelper.check(v)) return
                onBackPressed()
            }
        })
        // 绑定生命周期
        lifecycle.addObserver(presenter)

        // Both !! assume the layout declares fragment_scan and that its view exists right after
        // setContentView; otherwise onCreate throws.
        val scanFragment = supportFragmentManager.findFragmentById(R.id.fragment_scan)!!
        scanFragment.view!!.findViewById<TextView>(R.id.text_manual).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View?) {
                if (!clickHelper.check(v)) return
                startActivity<InputForBorrowActivity>()
                finish()
            }
        })
        // 扫码的回调
        (supportFragmentManager.findFragmentById(R.id.fragment_scan) as ScanFragment)
            .onScanSuccessListener = ::onScanSuccess
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK closes this screen, while backing out of the status screen returns
        // RESULT_CANCELED and scanning resumes.
        if (resultCode == RESULT_OK) finish()
        else (supportFragmentManager.findFragmentById(R.id.fragment_scan) as ScanFragment).startScan()
    }

    private fun onScanSuccess(result: String) {
        // getMachineNOFromQrCode may return null, which goes to the invalid-code branch just like
        // a number that fails checkMachineNO.
        val machineNO = MachineUtil.getMachineNOFromQrCode(result)
        // 校验USER_CODE，无误后，获取车辆信息并跳转
        if (machineNO != null && MachineUtil.checkMachineNO(machineNO)) {
            //保存最后一次扫码信息
            LastScanInfoModel.uploadLastScanInfo(machineNO)
            // 获取车辆状态
            getBikeState(machineNO)
        } else {
            // After the hint, scanning is restarted so the user can try another code.
            Toast.makeText(this, R.string.qr_code_invalid_hint, Toast.LENGTH_SHORT).show()
            (supportFragmentManager.findFragmentById(R.id.fragment_scan) as ScanFragment).startScan()
        }
    }

    /**
     * 获取车辆信息
     * @param machineNO 车辆ID
     */
    private fun getBikeState(machineNO: String) {
        // Inside the dialog's cancel handler, cancel() refers through apply to the object returned
        // by getBikeState, so dismissing the dialog cancels that request and then restarts
        // scanning.
        presenter.getBikeState(machineNO).apply {
            loadingDialogHelper.show {
                cancel()
                (supportFragmentManager.findFragmentById(R.id.fragment_scan) as ScanFragment)
                    .startScan()
            }
        }
    }

    override fun onGetBikeStateSuccess(bikeState: BikeState) {
        loadingDialogHelper.dismiss()
        BikeStatusActivity.createIntent(this, bikeState).run {
            startActivityForResult(this, REQUEST_BORROW_BIKE)
        }
    }

    /**
     * Errors from the presenter also restart scanning, so a failed lookup returns the user to the
     * camera.
     */
    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        (supportFragmentManager.findFragmentById(R.id.fragment_scan) as ScanFragment).startScan()
    }
}
