/*
 * Shows the signed-in user's wallet: total money, balance, gift-card money and deposit status,
 * with buttons to top up, pay the deposit, get the deposit back and open the gift cards. The
 * presenter loads the wallet data and calls back through the contract methods, which fill in the
 * amounts and choose which deposit controls to show from the deposit state code. Each load or
 * refund first shows the shared loading dialog, and each callback dismisses it, either directly or
 * through showErrMsg. Any screen opened from here that returns RESULT_OK causes a fresh load.
 */
package com.norrerix.uqbike.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.presenter.WalletPresenter
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.mvp.constract.WalletContract
import com.norrerix.uqbike.utils.MoneyUtil
import com.peltania.plugin.ClickAntiShakeHelper

import kotlinx.android.synthetic.main.activity_wallet.*
import org.jetbrains.anko.startActivityForResult

class WalletActivity : BaseActivity(), WalletContract.View {

    companion object {
        // 请求缴纳押金
        private const val REQUEST_DEPOSIT = 1
        // 请求充值
        private const val REQUEST_CHARGE = 2
        // 请求礼品卡列表
        private const val REQUEST_GIFT_CARD = 3
    }

    /**
     * Registered as a lifecycle observer in onCreate, so it is told about this screen's lifecycle
     * events.
     */
    private val presenter = WalletPresenter(this)

    /**
     * Built on the first refund click and then reused for later clicks.
     */
    private val returnDepositDialog by lazy { createReturnDepositDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        toolbar_title.text = getString(R.string.wallet)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        // Each listener keeps its own helper, so a click on one view is checked apart from clicks
        // on the others; when check returns false the click is dropped.
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                onBackPressed()
            }
        })
        lifecycle.addObserver(presenter)

        // 充值
        button_charge.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                startActivityForResult(ChargeActivity.createIntent(this@WalletActivity, finishOnPaySuccess = true), REQUEST_CHARGE)
            }
        })

        // 缴纳押金
        text_charge_deposit.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                startActivityForResult(DepositActivity.createIntent(this@WalletActivity, finishOnPaySuccess = true), REQUEST_DEPOSIT)
            }
        })

        // 退押金
        text_return_deposit.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                returnDepositDialog.show()
            }
        })

        // 礼品卡余额
        text_card.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                // The amount, its title and its arrow all open the same screen with the same
                // request code, so any of them acts as one tap target.
                startActivityForResult<GiftCardActivity>(REQUEST_GIFT_CARD)
            }
        })
        text_card_title.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                startActivityForResult<GiftCardActivity>(REQUEST_GIFT_CARD)
            }
        })
        image_card_arrow.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                startActivityForResult<GiftCardActivity>(REQUEST_GIFT_CARD)
            }
        })

        // Loads the wallet data as soon as the views are wired, before any user action.
        getDeposit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the result code is checked: an OK from the top-up, deposit or gift-card screen
        // triggers a reload, and super is skipped in that case.
        when (resultCode) {
            Activity.RESULT_OK -> {
                getDeposit()
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun getDeposit() {
        val lastLocation = LocationModel.lastLocation
        // Declared before the dialog is shown so that the cancel lambda can read it later; if the
        // dialog is cancelled before the presenter returns its handle, the value is still null and
        // nothing is cancelled.
        var cancellable: Cancellable? = null
        loadingDialogHelper.show { cancellable?.cancel() }
        // A missing last location passes null for both coordinates.
        cancellable = presenter.getDeposit(lastLocation?.latitude, lastLocation?.longitude)
    }

    override fun onGetDepositSuccess(adDeposit: AdDeposit?) {
        this.loadingDialogHelper.dismiss()
        // A null result only dismisses the dialog and keeps the amounts shown before.
        adDeposit ?: return
        text_total.text = "%.2f".format(MoneyUtil.standard2Show(adDeposit.totalMoney))
        text_balance.text = "%.2f".format(MoneyUtil.standard2Show(adDeposit.actualMoney))
        text_card.text = "%.2f".format(MoneyUtil.standard2Show(adDeposit.cardMoney))
        updateDepositMoneyUI(adDeposit)
        updateDepositStateUI(adDeposit)
    }

    private fun updateDepositMoneyUI(adDeposit: AdDeposit) {
        // Nothing is owed and nothing is paid, so the deposit line is hidden.
        if (adDeposit.depositState == 0 && adDeposit.depositMoney == 0f) {
            text_deposit.visibility = View.GONE
            return
        }
        text_deposit.visibility = View.VISIBLE
        if (adDeposit.depositState == 0) {
            text_deposit.text = getString(R.string.deposit_info, MoneyUtil.standard2Show(adDeposit.depositMoney))
        } else if (adDeposit.depositState == 6) {
            // In state 6 the shortfall is shown: depositMoney 99 with useDeposit 50 passes 49 to
            // standard2Show.
            text_deposit.text = getString(R.string.user_deposit_less_info, MoneyUtil.standard2Show(adDeposit.depositMoney - adDeposit.useDeposit))
        } else {
            text_deposit.text = getString(R.string.user_deposit_info, MoneyUtil.standard2Show(adDeposit.useDeposit))
        }
    }

    private fun updateDepositStateUI(adDeposit: AdDeposit) {
        // region 更新押金UI
        when (adDeposit.depositState) {
            // 未缴纳
            0 -> {
                // When the required deposit is zero there is nothing to pay, so the pay button is
                // hidden.
                text_charge_deposit.visibility = if (adDeposit.depositMoney == 0f) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                text_return_deposit.visibility = View.GONE
                text_deposit_state.visibility = View.GONE
            }
            // 已缴纳
            1 -> {
                text_charge_deposit.visibility = View.GONE
                text_return_deposit.visibility = View.VISIBLE
                text_deposit_state.visibility = View.GONE
            }
            // 金额不足
            6 -> {
                text_charge_deposit.visibility = View.VISIBLE
                text_return_deposit.visibility = View.GONE
                text_deposit_state.visibility = View.GONE
            }
            // 其他
            else -> {
                text_charge_deposit.visibility = View.GONE
                text_return_deposit.visibility = View.GONE
                text_deposit_state.visibility = View.VISIBLE
                text_deposit_state.text = getShowDepositState(adDeposit)
            }
        }
        // endregion
    }

    /**
     * Maps a deposit state code to its label; an unknown code gives null, which leaves the status
     * text empty.
     */
    private fun getShowDepositState(adDeposit: AdDeposit): String? {
        return when (adDeposit.depositState) {
            0 -> {
                getString(R.string.deposit_state_not_yet)
            }
            1 -> {
                getString(R.string.deposit_state_already)
            }
            2 -> {
                getString(R.string.deposit_state_returning)
            }
            3 -> {
                getString(R.string.deposit_state_zhima_free)
            }
            4 -> {
                getString(R.string.deposit_state_lock)
            }
            5 -> {
                getString(R.string.deposit_state_student_free)
            }
            6 -> {
                getString(R.string.deposit_state_money_less)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Not cancellable, so the back key and outside taps do not close it; only the two buttons do.
     */
    private fun createReturnDepositDialog(): AlertDialog {
        return AlertDialog.Builder(this)
                .setTitle(R.string.return_deposit)
                .setMessage(R.string.dialog_return_deposit_content)
                .setPositiveButton(R.string.confirm, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        returnDeposit()
                    }
                })
                .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                    // Empty, since the dialog button dismisses the dialog by itself.
                    override fun onClick(di: DialogInterface?, i: Int) {
                    }
                })
                .setCancelable(false).create()
    }

    private fun returnDeposit() {
        // Unlike getDeposit, the cancel handle exists before the loading dialog opens, so
        // cancelling always reaches the request.
        val cancellable = presenter.returnDeposit()
        loadingDialogHelper.show { cancellable.cancel() }
    }

    override fun onReturnDepositSuccess() {
        // Reuses showErrMsg to dismiss the loading dialog and show the success toast, then reloads
        // so the deposit controls reflect the refund.
        showErrMsg(getString(R.string.return_deposit_success))
        getDeposit()
    }

    /**
     * Every error path ends here, so the loading dialog is closed whatever request failed.
     */
    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this@WalletActivity, message, Toast.LENGTH_SHORT).show()
    }
}
