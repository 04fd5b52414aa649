/*
 * Lets the user top up a balance by picking an amount from a two-column grid and paying through
 * Alipay or WeChat. On creation the presenter fetches recharge options while a cancellable loading
 * dialog is shown, and the success callback fills the grid. A pay click reads the amount from the
 * adapter and the payment method from the Alipay checkbox, then starts the matching presenter
 * payment. The presenter's View callbacks dismiss the dialog and report results. Callers build the
 * launching intent with createIntent, which can preset an amount and ask for the screen to close
 * after a successful payment.
 */
package com.norrerix.uqbike.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.Toast
import androidx.recyclerview.widget.CenterGridLayoutManager
import com.norrerix.maintanenceplus.utils.Selector
import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.RechargeAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.RechargeConfig
import com.norrerix.uqbike.mvp.constract.ChargeContract
import com.norrerix.uqbike.mvp.presenter.ChargePresenter
import com.norrerix.uqbike.pay.bean.PayResult
import kotlinx.android.synthetic.main.activity_charge.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.toast

class ChargeActivity : BaseActivity() , ChargeContract.View{
    private val presenter: ChargePresenter = ChargePresenter(this,this)
    private val adapter: RechargeAdapter = RechargeAdapter()
    /**
     * The two lambdas check and uncheck a box; the click listeners in onCreate hand each payment
     * row's checkbox to this selector, with Alipay preselected.
     */
    private val chargeWaySelector: Selector<CheckBox> = Selector(
            select@{ it?.isChecked = true },
            deselect@{ it?.isChecked = false })
    /**
     * Read from the launching intent; createIntent defaults it to false, so the screen stays open
     * after paying unless asked.
     */
    private val finishOnPaySuccess: Boolean by bindExtra(EXTRA_FINISH_ON_PAY_SUCCESS)
    /**
     * When present, becomes an extra first entry in the option list; null leaves the server list
     * unchanged.
     */
    private val requestChargeMoney: Int? by bindExtra(EXTRA_CHARGE_MONEY)

    /**
     * The adapter holds the user's current amount choice, so it is read at click time instead of
     * being stored here.
     */
    private val chargeMoney: Int?
        get() = adapter.money

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.charge_title)

        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Registered before any request so the presenter follows this screen's lifecycle.
        lifecycle.addObserver(presenter)

        rcv_charge.layoutManager = createLayoutManager()
        rcv_charge.adapter = adapter
        chargeWaySelector.selected = checkbox_alipay

        linear_charge_item_wechat.setOnClickListener {
            chargeWaySelector.selected = checkbox_wechat
        }

        linear_charge_item_alipay.setOnClickListener {
            chargeWaySelector.selected = checkbox_alipay
        }
        button_to_charge.setOnClickListener {
            onPayClick()
        }
        text_rules.setOnClickListener {
            onRulesClick()
        }
        getRechargeConfig()
    }
    private fun createLayoutManager(): CenterGridLayoutManager {
        // Two columns: ordinary options take one cell each.
        return CenterGridLayoutManager(this,2).apply {
            spanSizeLookup = object :CenterGridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    // items of view type 1 span both columns
                    return when(adapter.getItemViewType(position)){
                        RechargeAdapter.TYPE_MANUAL ->2
                        else->1
                    }
                }
            }
        }
    }

    private fun getRechargeConfig() {
        val cancellable = presenter.getRechargeConfig()
        // Cancelling the dialog cancels the pending config request; both success and error
        // callbacks dismiss it.
        loadingDialogHelper.show(onCancel = {
            cancellable.cancel()
        })
    }
    override fun onGetRechargeConfigSuccess(rechargeConfigs: List<RechargeConfig>) {
        loadingDialogHelper.dismiss()
        val list = handleRequestManualMoney(rechargeConfigs)
        adapter.source = list
        adapter.notifyDataSetChanged()
    }
    private fun handleRequestManualMoney(rechargeConfigs: List<RechargeConfig>):List<RechargeConfig>{
        // Copied into a local so the delegated property can be smart-cast to non-null.
        val requestChargeMoney = requestChargeMoney
        return when {
            requestChargeMoney != null -> {
                val addList = rechargeConfigs.toMutableList()
                // Example: requested 30 with server options [10, 20] gives [30, 10, 20].
                addList.add(0, RechargeConfig(requestChargeMoney))
                addList
            }
            else -> rechargeConfigs
        }
    }
    private fun onRulesClick() {
        startActivity(Intent(this, WebActivity::class.java).apply {
            putExtra(WebActivity.TITLE, getString(R.string.user_agreement))
            putExtra(WebActivity.URL, getString(R.string.url_customer_service))
        })
    }

    private fun onPayClick() {
        val chargeMoney = chargeMoney
        // Only null and 0 are rejected here; for example 50 becomes pay(50.0f).
        if (chargeMoney == null || chargeMoney == 0) {
            Toast.makeText(this, R.string.charge_not_null, Toast.LENGTH_SHORT).show()
            return
        }
        pay(chargeMoney.toFloat())
    }
    private fun pay(money: Float) {
        // Alipay is used whenever its box is checked; any other state falls back to WeChat.
        val payWay = checkbox_alipay.isChecked
        val pay = when {
            payWay -> presenter.payByAlipay(money)
            else -> presenter.payByWechat(money)
        }
        // Cancelling the dialog cancels the payment call.
        loadingDialogHelper.show(onCancel = {
            pay.cancel()
        })
    }
    override fun onPayResult(payResult: PayResult) {
        loadingDialogHelper.dismiss()
        // Any message is shown whether the payment succeeded or failed.
        payResult.message?.let { toast(it) }
        if (payResult.success) {
            // RESULT_OK is set on success even when the screen stays open, so the caller sees it
            // once the user leaves.
            setResult(Activity.RESULT_OK)
            if (finishOnPaySuccess) {
                finish()
            }
        }
    }
    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        toast(message)
    }
    companion object {
        private const val EXTRA_FINISH_ON_PAY_SUCCESS = "EXTRA_FINISH_ON_PAY_SUCCESS"
        private const val EXTRA_CHARGE_MONEY = "EXTRA_CHARGE_MONEY"
        fun createIntent(context: Context, chargeMoney: Int? = null, finishOnPaySuccess: Boolean = false): Intent {
            return context.intentFor<ChargeActivity>(EXTRA_FINISH_ON_PAY_SUCCESS to finishOnPaySuccess, EXTRA_CHARGE_MONEY to chargeMoney)
        }
    }
}
