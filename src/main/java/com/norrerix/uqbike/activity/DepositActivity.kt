/*
 * Shows the deposit still owed and lets the user pay it by Alipay or WeChat. On creation the
 * activity sets up the toolbar and click handlers, registers the presenter as a lifecycle
 * observer, selects Alipay by default and asks the presenter for the deposit using the last known
 * location. The presenter answers through onGetDepositSuccess, which stores the AdDeposit the pay
 * button needs, so paying before that callback does nothing. Payment outcomes return through
 * onPayResult or showErrMsg, and both dismiss the loading dialog that onPayClick shows.
 */
package com.norrerix.uqbike.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.norrerix.maintanenceplus.utils.Selector
import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.mvp.constract.DepositContract
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.presenter.DepositPresenter
import com.norrerix.uqbike.pay.bean.PayResult
import com.norrerix.uqbike.utils.MoneyUtil
import com.peltania.plugin.ClickAntiShakeHelper

import org.jetbrains.anko.internals.AnkoInternals

class DepositActivity: BaseActivity(), DepositContract.View {

    companion object {

        /**
         * Key of the extra that finishOnPaySuccess reads back.
         */
        private const val EXTRA_FINISH_ON_PAY_SUCCESS = "EXTRA_FINISH_ON_PAY_SUCCESS"

        /**
         * finishOnPaySuccess defaults to false, so after a successful payment the activity stays
         * open unless the caller asks otherwise.
         */
        fun createIntent(context: Context, finishOnPaySuccess: Boolean = false): Intent =
            AnkoInternals.createIntent(context, DepositActivity::class.java,
                arrayOf(EXTRA_FINISH_ON_PAY_SUCCESS to finishOnPaySuccess))
    }

    /**
     * Stays null until the presenter reports a non-null deposit; onPayClick does nothing while it
     * is null.
     */
    private var adDeposit: AdDeposit?=null
    private val presenter: DepositPresenter = DepositPresenter(this, this)
    /**
     * The two lambdas check and uncheck a CheckBox; the payment rows below choose a box by
     * assigning selected.
     */
    private val chargeSelector = Selector<CheckBox>({
        it?.isChecked=true
    }, {
        it?.isChecked=false
    })
    private val finishOnPaySuccess by bindExtra<Boolean>(EXTRA_FINISH_ON_PAY_SUCCESS)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit)
        //隐藏默认标题
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.deposit_title)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)//drawable图标
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(view: View) {
                // Each listener keeps its own helper, and a click that check rejects is dropped.
                if(!clickHelper.check(view)) return
                onBackPressed()
            }

        })
        lifecycle.addObserver(presenter)
        // onPayClick reads only checkbox_alipay, so any state where it is unchecked pays by
        // WeChat.
        chargeSelector.selected = findViewById(R.id.checkbox_alipay)
        findViewById<LinearLayout>(R.id.linear_charge_item_wechat).setOnClickListener(object :View.OnClickListener{
            private val clickHelper=ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if(!clickHelper.check(view))return
                chargeSelector.selected = findViewById(R.id.checkbox_wechat)
            }
        })
        findViewById<LinearLayout>(R.id.linear_charge_item_alipay).setOnClickListener(object :View.OnClickListener{
            private val clickHelper=ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if(!clickHelper.check(view))return
                chargeSelector.selected = findViewById(R.id.checkbox_alipay)
            }
        })
        findViewById<Button>(R.id.button_to_charge).setOnClickListener(object :View.OnClickListener{
            private val clickHelper=ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if(!clickHelper.check(view))return
                onPayClick()
            }
        })
        findViewById<TextView>(R.id.text_rules).setOnClickListener(object :View.OnClickListener{
            private val clickHelper=ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if(!clickHelper.check(view))return
                onRulesClick()
            }
        })
        getDeposit()
    }

    private fun onRulesClick() {
        val intent=Intent(this, WebActivity::class.java)
        intent.putExtra(WebActivity.TITLE,getString(R.string.user_agreement))
        intent.putExtra(WebActivity.URL,getString(R.string.url_customer_service))
        startActivity(intent)
    }

    private fun getDeposit() {
        val lastLocation = LocationModel.lastLocation
        // Both coordinates are null when no location has been recorded yet.
        presenter.getDeposit(lastLocation?.latitude, lastLocation?.longitude)
    }

    override fun onGetDepositSuccess(adDeposit: AdDeposit?){
        // A null deposit leaves the stored deposit and the amount text as they were.
        if (adDeposit!=null){
            this.adDeposit=adDeposit
            // The amount owed is depositMoney minus useDeposit, converted by standard2Show and
            // printed with two decimals, so a shown value of 12.5 reads "12.50" followed by the
            // money_unit string.
            val moneyNeedArrear = MoneyUtil.standard2Show(adDeposit.depositMoney - adDeposit.useDeposit)
            findViewById<TextView>(R.id.text_deposit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_deposit).text = "${String.format("%.2f",moneyNeedArrear)}${getString(R.string.money_unit)}"
        }
    }

    private fun onPayClick() {
        this.adDeposit?.let { adDeposit ->
            val cancellable = if (findViewById<CheckBox>(R.id.checkbox_alipay).isChecked) {
                presenter.payByAlipay(adDeposit.accountId)
            } else {
                presenter.payByWechat(adDeposit.accountId)
            }
            // Cancelling the dialog cancels the payment request the presenter returned.
            loadingDialogHelper.show(onCancel = {
                cancellable.cancel()
            })
        }
    }

    override fun onPayResult(payResult: PayResult) {
        loadingDialogHelper.dismiss()
        payResult.message?.let { message ->
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        // RESULT_OK is set only on success, and the activity then finishes only if the caller
        // asked for it.
        if(payResult.success) {
            setResult(Activity.RESULT_OK)
            if (finishOnPaySuccess) {
                finish()
            }

        }
    }

    /**
     * Dismissing here keeps an error during payment from leaving the loading dialog open.
     */
    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

}
