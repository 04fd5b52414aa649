/*
 * Takes a bike serial number typed by hand, while a camera preview with a torch toggle stays on
 * screen. The confirm button is enabled only while the field holds text. Confirming sends the
 * trimmed number to the presenter. On success, BikeStatusActivity opens for a result: RESULT_OK
 * finishes this screen, and any other result clears the field. The camera starts in onStart and
 * stops in onStop, and onStop also resets the torch flag.
 */
package com.norrerix.uqbike.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.mvp.constract.InputUserCodeContract
import com.norrerix.uqbike.mvp.presenter.InputUserCodePresenter
import com.peltania.plugin.ClickAntiShakeHelper
import kotlinx.android.synthetic.main.activity_input_for_borrow.*

class InputForBorrowActivity : BaseActivity(), InputUserCodeContract.View {
    // Tracks the torch state as set by switchFlashLight and cleared when the camera stops; it
    // decides whether the next tap opens or closes it.
    private var isFlashLightOpen = false
    private val presenter =
        InputUserCodePresenter(
            this
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_for_borrow)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.manual_input_title)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            private var clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View?) {
                if (!clickHelper.check(v)) return
                onBackPressed()
            }
        })
        lifecycle.addObserver(presenter)

        edit_serial_number.requestFocus()
        // Called after requestFocus so the keyboard opens on the serial-number field.
        showSoftInput()
        bindBtnConfirm2EditNumber()
        button_confirm.setOnClickListener(object : View.OnClickListener {
            private var clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View?) {
                if (!clickHelper.check(v)) return
                getBikeState()
            }
        })

        image_flash_light.setOnClickListener(object : View.OnClickListener {
            private var clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View?) {
                if (!clickHelper.check(v)) return
                switchFlashLight()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        zxingview.startCamera()
    }

    override fun onStop() {
        super.onStop()
        zxingview.stopCamera()
        // Stopping the camera leaves the flag at closed, so the first tap after a restart calls
        // openFlashlight.
        isFlashLightOpen = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any activity started for a result takes this path. For
        // example, returning by back with RESULT_CANCELED empties the field, and the text watcher
        // then disables confirm.
        if (resultCode == RESULT_OK) finish()
        else {
            edit_serial_number.setText("")
        }
    }

    private fun bindBtnConfirm2EditNumber() {
        edit_serial_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Tests the raw text, so "  " enables the button even though getBikeState trims it
                // to an empty string before sending.
                button_confirm.isEnabled = s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun showSoftInput() {
        // Waits 500 ms before acting, so the keyboard request runs after the screen has been laid
        // out. toggleSoftInput flips the keyboard's state rather than forcing it open, so it opens
        // only if the keyboard is hidden at that moment.
        Handler().postDelayed({
            val imm = this@InputForBorrowActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }, 500)
    }

    private fun getBikeState() {
        var number = edit_serial_number.text.toString()
        number = number.trim()
        val cancellable = presenter.getBikeState(number)
        // The block passed here cancels the pending bike-state request.
        loadingDialogHelper.show {
            cancellable.cancel()
        }
    }

    override fun onGetBikeStateSuccess(bikeState: BikeState) {
        loadingDialogHelper.dismiss()
        startActivityForResult(
            BikeStatusActivity.createIntent(
                this,
                bikeState
            ), REQUEST_BORROW_BIKE
        )
    }

    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun switchFlashLight() {
        // The flag is changed before the zxingview call, so the next tap takes the opposite
        // branch.
        if (isFlashLightOpen) {
            isFlashLightOpen = false
            zxingview.closeFlashlight()
        } else {
            isFlashLightOpen = true
            zxingview.openFlashlight()
        }
    }

    companion object {
        /**
         * Request code for the BikeStatusActivity launch; onActivityResult ignores it.
         */
        private const val REQUEST_BORROW_BIKE = 1
    }
}
