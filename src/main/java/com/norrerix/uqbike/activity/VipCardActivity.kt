/*
 * Lists the VIP cards and lets the user buy the selected card with WeChat or Alipay. Each
 * presenter call returns a cancellable that becomes the loading dialog's cancel action. Results
 * return through onGetVipCardSuccess, onPayResult or showErrMsg, and each of these dismisses that
 * dialog. A successful payment closes the screen with RESULT_OK.
 */
package com.norrerix.uqbike.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.VipCardAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.VipCard
import com.norrerix.uqbike.dialog.CustomerServiceBottomSheep
import com.norrerix.uqbike.mvp.constract.VipCardContract
import com.norrerix.uqbike.mvp.presenter.VipCardPresenter
import com.norrerix.uqbike.pay.bean.PayResult
import kotlinx.android.synthetic.main.activity_vip_card.*
import org.jetbrains.anko.startActivity

class VipCardActivity : BaseActivity(), VipCardContract.View {

    /**
     * Holds the loaded cards and the user's selection, which onPayClick reads.
     */
    private val adapter = VipCardAdapter()
    private val presenter = VipCardPresenter(this, this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_card)

        toolbar_title.text = getString(R.string.vip_card)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        lifecycle.addObserver(presenter)

        rcv_ride_card.layoutManager = LinearLayoutManager(this)
        rcv_ride_card.adapter = adapter

        btn_buy.setOnClickListener { onPayClick() }
        text_record.setOnClickListener {
            startActivity<VipCardRecordActivity>()
        }

        getVipCard()
    }

    /**
     * The request starts first, and the loading dialog then gets a way to cancel it.
     */
    private fun getVipCard(){
        val cancellable = presenter.getVipCard()
        loadingDialogHelper.show { cancellable.cancel() }
    }

    override fun onGetVipCardSuccess(vipCards: List<VipCard>) {
        loadingDialogHelper.dismiss()

        // Replaces the whole list and redraws every row.
        adapter.source = vipCards
        adapter.notifyDataSetChanged()
    }


    /**
     * vipId is null when no card is selected, so the user gets a toast and no payment dialog
     * opens.
     */
    private fun onPayClick() {
        val vipId = adapter.selectedVipCard?.vipId
        if (vipId == null) {
            Toast.makeText(this, R.string.please_select_a_vip_card_first, Toast.LENGTH_SHORT).show()
            return
        }
        showPaymentMethodDialog(vipId)
    }

    private fun showPaymentMethodDialog(vipId: Int) {
        // Labels and icons must stay in the same order, because the click index selects the
        // payment method: 0 is WeChat and 1 is Alipay.
        val stringList = listOf(
                getString(R.string.wechat),
                getString(R.string.alipay)
        )
        val iconList = listOf(
                R.drawable.ic_weipay,
                R.drawable.ic_alipay
        )

        val bottomSheep = CustomerServiceBottomSheep
                .newInstance(getString(R.string.payment_method), iconList, stringList)
        // The sheet closes before payment starts; indexes other than 0 and 1 do nothing.
        bottomSheep.onItemClickListener = { i ->
            bottomSheep.dismissAllowingStateLoss()
            when (i) {
                0 -> payByWechat(vipId)
                1 -> payByAlipay(vipId)
            }
        }
        lifecycleDialogHelper.show(bottomSheep)
    }


    private fun payByWechat(vipId: Int){
        val cancellable = presenter.payByWechat(vipId)
        loadingDialogHelper.show { cancellable.cancel() }
    }

    private fun payByAlipay(vipId: Int){
        val cancellable = presenter.payByAlipay(vipId)
        loadingDialogHelper.show { cancellable.cancel() }
    }

    /**
     * Any message is shown whether or not the payment worked; after a failure the screen stays
     * open so the user can try again.
     */
    override fun onPayResult(payResult: PayResult) {
        loadingDialogHelper.dismiss()
        payResult.message?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        if (payResult.success) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Dismissing here keeps the loading dialog from staying up after a failed load or payment.
     */
    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
