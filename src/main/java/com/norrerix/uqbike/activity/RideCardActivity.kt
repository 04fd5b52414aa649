/*
 * Shows the ride cards that can be bought and lets the user pay for the selected one. onCreate
 * sets up the toolbar, the list and the buttons, registers the presenter as a lifecycle observer
 * and requests the cards. Each request shows a loading dialog whose callback cancels the handle
 * the presenter returned, and each presenter callback (cards loaded, pay result or error)
 * dismisses that dialog. A purchase goes from the buy button through a payment-method sheet to a
 * WeChat or Alipay request. A successful pay result returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.norrerix.uqbike.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.RideCardAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.RideCard
import com.norrerix.uqbike.dialog.CustomerServiceBottomSheep
import com.norrerix.uqbike.mvp.constract.RideCardContract
import com.norrerix.uqbike.mvp.presenter.RideCardPresenter
import com.norrerix.uqbike.pay.bean.PayResult
import com.peltania.plugin.ClickAntiShakeHelper

import kotlinx.android.synthetic.main.activity_ride_card.*

import org.jetbrains.anko.startActivity

class RideCardActivity : BaseActivity(), RideCardContract.View {

    private val adapter = RideCardAdapter()
    private val presenter = RideCardPresenter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_card)
        toolbar_title.text = getString(R.string.ride_card)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.icon_back)
            setNavigationOnClickListener(object : View.OnClickListener {
                // Each listener owns its own helper, so debouncing is tracked per view; a click
                // for which check returns false is ignored.
                private val clickHelper = ClickAntiShakeHelper()
                override fun onClick(v: View?) {
                    if (!clickHelper.check(v)) return
                    finish()
                }

            })
        }
        // Registering the presenter here lets it receive this activity's lifecycle events.
        lifecycle.addObserver(presenter)
        rcv_ride_card.apply {
            layoutManager = LinearLayoutManager(this@RideCardActivity)
            adapter = this@RideCardActivity.adapter
        }
        btn_buy.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View?) {
                if (!clickHelper.check(v)) return
                onPayClick()
            }
        })
        text_record.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View?) {
                if (!clickHelper.check(v)) return
                startActivity<RideCardRecordActivity>()
            }
        })
        this.getRideCard()
    }

    /**
     * Starts the request first, so the loading dialog's callback can cancel it through the
     * returned handle; onGetRideCardSuccess or showErrMsg later dismisses the dialog.
     */
    private fun getRideCard() {
        val cancel = this.presenter.getRideCard()
        this.loadingDialogHelper.show {
            cancel.cancel()
        }
    }

    override fun onGetRideCardSuccess(rideCards: List<RideCard>) {
        this.loadingDialogHelper.dismiss()
        // Replaces the whole list; notifyDataSetChanged then rebinds every row.
        this.adapter.source = rideCards
        this.adapter.notifyDataSetChanged()
    }

    private fun onPayClick() {
        // With no selection this is null, so a toast is shown and no payment sheet opens.
        val rideCardId = this.adapter.selectedRideCard?.rideCardId
        if (rideCardId == null) {
            Toast.makeText(this, R.string.please_select_a_package_first, Toast.LENGTH_SHORT).show()
            return
        }
        this.showPaymentMethodDialog(rideCardId)
    }

    private fun showPaymentMethodDialog(rideCardId: Int) {
        val list = listOf(
            getString(R.string.wechat),
            getString(R.string.alipay)
        )
        val iconList = listOf(
            R.drawable.ic_weipay,
            R.drawable.ic_alipay
        )
        val dialog = CustomerServiceBottomSheep.newInstance(
            getString(R.string.payment_method),
            iconList,
            list
        )
        // The index matches the position in list and iconList: 0 is WeChat and 1 is Alipay. Any
        // other index only dismisses the sheet.
        dialog.onItemClickListener = {
            dialog.dismissAllowingStateLoss()
            when (it) {
                0 -> this.payByWechat(rideCardId)
                1 -> this.payByAlipay(rideCardId)
            }
        }
        this.lifecycleDialogHelper.show(dialog)
    }

    /**
     * Uses the same cancel-on-dialog pattern as getRideCard; the outcome arrives in onPayResult or
     * showErrMsg.
     */
    private fun payByWechat(rideCardId: Int) {
        val cancel = this.presenter.payByWechat(rideCardId)
        this.loadingDialogHelper.show {
            cancel.cancel()
        }
    }

    private fun payByAlipay(rideCardId: Int) {
        val cancel = this.presenter.payByAlipay(rideCardId)
        this.loadingDialogHelper.show {
            cancel.cancel()
        }
    }

    override fun onPayResult(payResult: PayResult) {
        this.loadingDialogHelper.dismiss()
        // The message is shown whether or not the payment succeeded; on failure the screen stays
        // open with the current selection unchanged.
        payResult.message?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        if (payResult.success) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * This is shared by the card load and both payment requests, so it always clears the loading
     * dialog before the message appears.
     */
    override fun showErrMsg(message: String) {
        this.loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
