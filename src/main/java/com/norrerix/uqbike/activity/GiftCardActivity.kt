/*
 * Lists the user's gift cards and lets them redeem a new one by number. Loading and redeeming go
 * through the presenter, which answers through the view callbacks here. Each request hands the
 * loading dialog a block that can cancel it, and the callbacks dismiss that dialog. A successful
 * redemption sets RESULT_OK and reloads the list. One input dialog instance is kept and reused for
 * every redemption.
 */
package com.norrerix.uqbike.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.GiftCardAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.GiftCard
import com.norrerix.uqbike.dialog.EditDialogFragment
import com.norrerix.uqbike.mvp.constract.GiftCardContract
import com.norrerix.uqbike.mvp.presenter.GiftCardPresenter
import com.peltania.plugin.ClickAntiShakeHelper
import kotlinx.android.synthetic.main.activity_gift_card.*

class GiftCardActivity : BaseActivity(), GiftCardContract.View {

    // Registered as a lifecycle observer in onCreate and called back through the
    // GiftCardContract.View methods below.
    private val presenter =
        GiftCardPresenter(
            this
        )
    private val adapter =
        GiftCardAdapter()
    private val inputCardNODialog = EditDialogFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_card)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.gift_card_title)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
        private var clickHelper = ClickAntiShakeHelper()
        override fun onClick(v: View?) {
            if (!clickHelper.check(v)) return
        onBackPressed()
        }
    })
        lifecycle.addObserver(presenter)
        rcv.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                this
            )
        rcv.adapter = adapter

        inputCardNODialog.title = getString(R.string.please_input_gift_card_no)
        // An empty number fails checkCardNO, which shows a toast and keeps the dialog open; text
        // with only spaces passes, because only isEmpty is tested.
        inputCardNODialog.onConfirmListener = {
            if (checkCardNO(it)) {
                exchangeGiftCard(it)
                inputCardNODialog.dismissAllowingStateLoss()
            }
        }
        btn_exchange.setOnClickListener(object : View.OnClickListener {
        private var clickHelper = ClickAntiShakeHelper()
        override fun onClick(v: View?) {
            if (!clickHelper.check(v)) return
        showInputCardNoDialog()
        }
    })

        // Fetches the list on first creation; onExchangeGiftCardSuccess fetches it again.
        getGiftCard()
    }

    private fun showInputCardNoDialog() {
        // Clears the text left over from the last time this shared dialog was shown.
        inputCardNODialog.message = ""
        lifecycleDialogHelper.show(inputCardNODialog)
    }

    private fun checkCardNO(cardNO: String): Boolean {
        if (cardNO.isEmpty()) {
            Toast.makeText(
                this,
                getString(R.string.please_input_gift_card_no),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    private fun getGiftCard() {
        val cancellable = presenter.getGiftCards()
        // The block passed here cancels the pending fetch.
        loadingDialogHelper.show {
            cancellable.cancel()
        }
    }

    override fun onGetGiftCardSuccess(giftCards: List<GiftCard>) {
        loadingDialogHelper.dismiss()
        adapter.source = giftCards
        adapter.notifyDataSetChanged()
        // An empty list switches the layout to its empty state; otherwise it shows the list
        // content.
        if (giftCards.isEmpty()) {
            capaLayout.toEmpty()
        } else {
            capaLayout.toContent()
        }
    }

    private fun exchangeGiftCard(cardNO: String) {
        val cancellable = presenter.exchangeGiftCard(cardNO)
        loadingDialogHelper.show {
            cancellable.cancel()
        }
    }

    override fun onExchangeGiftCardSuccess() {
        // Goes through showErrMsg only to dismiss the loading dialog and toast the success text.
        showErrMsg(getString(R.string.gift_card_exchange_success))
        setResult(RESULT_OK)
        // The reload opens the loading dialog again and refreshes the list with the redeemed card.
        getGiftCard()
    }

    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
