/*
 * Shows the member fee packages and the user's deposit, and lets the user buy a package, pay the
 * deposit or ask for a deposit refund. Three presenters, registered as lifecycle observers, make
 * the requests and call back into the view methods below. Each request shows the shared loading
 * dialog, whose cancel action cancels the Cancellable that the request returned; each callback
 * dismisses that dialog again. Only one item is selected at a time: either the adapter's
 * selectedMemberFee or cl_deposit. The visible button, btn_buy or btn_pay_deposit, follows that
 * selection. A successful payment finishes the screen with RESULT_OK, and a successful refund also
 * finishes it.
 */
package com.norrerix.uqbike.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.MemberFeeAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.bean.MemberFee
import com.norrerix.uqbike.dialog.CustomerServiceBottomSheep
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.DepositContract
import com.norrerix.uqbike.mvp.constract.MemberFeeContract
import com.norrerix.uqbike.mvp.constract.WalletContract
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.presenter.DepositPresenter
import com.norrerix.uqbike.mvp.presenter.MemberFeePresenter
import com.norrerix.uqbike.mvp.presenter.WalletPresenter
import com.norrerix.uqbike.pay.bean.PayResult
import com.norrerix.uqbike.utils.MoneyUtil
import com.peltania.plugin.ClickAntiShakeHelper
import kotlinx.android.synthetic.main.activity_member_fee.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MemberFeeActivity : BaseActivity(), MemberFeeContract.View, WalletContract.View, DepositContract.View {
    private val presenter = MemberFeePresenter(this, this)
    private val walletPresenter = WalletPresenter(this)
    private val adapter = MemberFeeAdapter()
    private val depositPresenter = DepositPresenter(this, this)
    /**
     * Set by onGetDepositSuccess. While it is null, tapping btn_pay_deposit does nothing.
     */
    private var adDeposit: AdDeposit? = null
    /**
     * Built lazily on first use and then reused each time the refund prompt is needed.
     */
    private val returnDepositDialog by lazy { createReturnDepositDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_fee)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.member_fee)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            // Each listener has its own ClickAntiShakeHelper, and it ignores any click for which
            // check returns false.
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) { return }
                finish()
            }
        })

        // The presenters observe this activity's lifecycle, so their work follows the screen's
        // lifecycle.
        lifecycle.addObserver(presenter)
        lifecycle.addObserver(walletPresenter)
        lifecycle.addObserver(depositPresenter)

        rcv_fee.layoutManager = LinearLayoutManager(this)
        rcv_fee.adapter = adapter
        adapter.setOnItemClickListener {
            onMemberFeeClick(it)
        }

        btn_buy.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {return}
                onPayMemberFeeClick()
            }
        })
        btn_pay_deposit.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) { return }
                adDeposit?.let {data ->
                    showPaymentMethodDialog(data)
                }
            }
        })

        text_record.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) { return }
                startActivity<MemberFeeRecordActivity>()
            }
        })

        // 请求个人押金信息
        getDeposit()
        // 请求会员费信息
        getMemberFee()
    }

    /**
     * Selecting a package clears the deposit selection and shows the buy button in place of the
     * deposit button. Both buttons use INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private fun onMemberFeeClick(memberFee: MemberFee) {
        cl_deposit.isSelected = false
        adapter.selectedMemberFee = memberFee
        adapter.notifyDataSetChanged()
        btn_buy.visibility = View.VISIBLE
        btn_pay_deposit.visibility = View.INVISIBLE
    }

    private fun onDepositClick(adDeposit: AdDeposit) {
        // In state 1 the strings used are the "already paid" and "click to refund" texts, and a
        // tap opens the refund prompt. In every other state the tap deselects any package and
        // selects the deposit for payment instead.
        if (adDeposit.depositState == 1) {
            // 点击退款弹窗
            returnDepositDialog.show()
        } else {
            adapter.selectedMemberFee = null
            adapter.notifyDataSetChanged()
            cl_deposit.isSelected = true
            btn_buy.visibility = View.INVISIBLE
            btn_pay_deposit.visibility = View.VISIBLE
        }
    }

    private fun getMemberFee() {
        val cancellable = presenter.getMemberFee()
        loadingDialogHelper.show {
            cancellable.cancel()
        }
    }

    override fun onGetMemberFeeSuccess(memberFees: List<MemberFee>) {
        loadingDialogHelper.dismiss()
        // The first package is preselected. An empty list leaves the selection null, so pressing
        // buy shows the "select a package first" toast.
        adapter.selectedMemberFee = memberFees.getOrNull(0)
        adapter.source = memberFees
        adapter.notifyDataSetChanged()
    }

    private fun getDeposit() {
        val location = LocationModel.lastLocation
        // The cancel lambda reads this var only when cancel runs, so it sees the value assigned
        // below. A cancel before that assignment is absorbed by the safe call.
        var cancellable : Cancellable? = null
        loadingDialogHelper.show {
            cancellable?.cancel()
        }
        cancellable = walletPresenter.getDeposit(location?.latitude, location?.longitude)
    }

    /**
     * A null deposit only dismisses the loading dialog; the deposit views stay as they were.
     */
    override fun onGetDepositSuccess(deposit: AdDeposit?) {
        loadingDialogHelper.dismiss()
        deposit?.let {data ->
            val isVisible = if (data.depositState == 0 && data.depositMoney == 0f) {
                false
            } else {
                true
            }
            adDeposit = data
            text_pay_deposit_title.visibility = if (isVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            cl_deposit.visibility = if (isVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            text_deposit_state.text = getShowDepositState(data)
            text_deposit_content.text = getDepositContent(data)
            text_deposit_price.text = String.format("%.2f", getDepositPrice(data))
            // The listener is replaced on every successful load and captures this load's data, not
            // the adDeposit field.
            cl_deposit.setOnClickListener(object : View.OnClickListener {
                private val clickHelper = ClickAntiShakeHelper()

                override fun onClick(v: View) {
                    if (!clickHelper.check(v)) { return }
                    onDepositClick(data)
                }
            })
        }
    }

    private fun getDepositPrice(adDeposit: AdDeposit): Float {
        // States 0 and 6 show depositMoney; every other state shows useDeposit. The chosen value
        // passes through MoneyUtil.standard2Show, and the caller formats it with "%.2f".
        return MoneyUtil.standard2Show(when (adDeposit.depositState) {
            0 -> {
                adDeposit.depositMoney
            }
            6 -> {
                adDeposit.depositMoney
            }
            else -> {
                adDeposit.useDeposit
            }
        })
    }

    private fun getShowDepositState(adDeposit: AdDeposit): String {
        return when (adDeposit.depositState) {
            1 -> getString(R.string.deposit_state_already)
            else -> getString(R.string.deposit)
        }
    }

    private fun getDepositContent(adDeposit: AdDeposit): String {
        return when (adDeposit.depositState) {
            1 -> getString(R.string.click_refund_deposit)
            else -> getString(R.string.deposit_tint)
        }

    }

    private fun createReturnDepositDialog(): AlertDialog {
        return AlertDialog.Builder(this)
            .setTitle(R.string.return_deposit)
            .setMessage(R.string.dialog_return_deposit_content)
            .setPositiveButton(R.string.confirm) { _, _ ->
               returnDeposit()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                // 按了取消按钮不做任何事情
            }
            .setCancelable(false)
            .create()
    }

    private fun returnDeposit() {
        val cancellable = walletPresenter.returnDeposit()
        loadingDialogHelper.show {
            cancellable.cancel()
        }
    }

    /**
     * Reuses showErrMsg to dismiss the loading dialog and toast the success text before closing
     * the screen.
     */
    override fun onReturnDepositSuccess() {
        showErrMsg(getString(R.string.return_deposit_success))
        finish()
    }

    /**
     * The package id comes from the adapter's current selection, which the first load or an item
     * click sets.
     */
    private fun onPayMemberFeeClick() {
        val id = adapter.selectedMemberFee?.memberFeeId
        if (id == null) {
            this.toast(R.string.please_select_a_package_first)
            return
        }
        showPaymentMethodDialog(id)
    }

    /**
     * This overload pays for a package by memberFeeId. The indexes in the when below must follow
     * the order of payMethods and icons: 0 is WeChat and 1 is Alipay.
     */
    private fun showPaymentMethodDialog(memberFeeId: Int) {
        val payMethods = listOf(getString(R.string.wechat), getString(R.string.alipay))
        val icons = listOf(R.drawable.ic_weipay, R.drawable.ic_alipay)
        val dialog = CustomerServiceBottomSheep.newInstance(
            getString(R.string.payment_method),
            icons,
            payMethods
        )
        dialog.onItemClickListener = {
            dialog.dismissAllowingStateLoss()
            when (it) {
                0 -> {
                    payByWechat(memberFeeId)
                }
                1 -> {
                    payByAlipay(memberFeeId)
                }
            }
        }
        // lifecycleDialogHelper shows the bottom sheet; the item listener dismisses it with
        // dismissAllowingStateLoss before starting the payment.
        lifecycleDialogHelper.show(dialog)
    }

    private fun payByWechat(id: Int) {
        val cancellable = presenter.payByWechat(id)
        loadingDialogHelper.show {
            cancellable.cancel()
        }
    }

    private fun payByAlipay(id: Int) {
        val cancellable = presenter.payByAlipay(id)
        loadingDialogHelper.show {
            cancellable.cancel()
        }
    }

    /**
     * Deposit variant of the payment sheet. It is chosen by the AdDeposit parameter type and uses
     * the same index order as the package variant.
     */
    private fun showPaymentMethodDialog(adDeposit: AdDeposit) {
        val payMethods = listOf(getString(R.string.wechat), getString(R.string.alipay))
        val icons = listOf(R.drawable.ic_weipay, R.drawable.ic_alipay)
        val dialog = CustomerServiceBottomSheep.newInstance(
            getString(R.string.payment_method),
            icons,
            payMethods
        )
        dialog.onItemClickListener = {
            dialog.dismissAllowingStateLoss()
            when (it) {
                0 -> {
                    payByWechat(adDeposit)
                }
                1 -> {
                    payByAlipay(adDeposit)
                }
            }
        }
        lifecycleDialogHelper.show(dialog)
    }

    private fun payByWechat(adDeposit: AdDeposit) {
        // Deposit payments go through depositPresenter using the deposit's accountId, whereas
        // package payments go through presenter by memberFeeId. Both report back through
        // onPayResult.
        val cancellable = depositPresenter.payByWechat(adDeposit.accountId)
        loadingDialogHelper.show {
            cancellable.cancel()
        }
    }

    private fun payByAlipay(adDeposit: AdDeposit) {
        val cancellable = depositPresenter.payByAlipay(adDeposit.accountId)
        loadingDialogHelper.show {
            cancellable.cancel()
        }
    }

    /**
     * Any message is toasted whatever the outcome. A failed payment leaves the screen open, so the
     * user can pick again.
     */
    override fun onPayResult(payResult: PayResult) {
        loadingDialogHelper.dismiss()
        payResult.message?.let { this.toast(it) }
        if (payResult.success) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Shared by all three presenters' error paths, so any failed request also closes the loading
     * dialog.
     */
    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        this.toast(message)
    }
}
