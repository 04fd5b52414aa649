/*
 * Shows the user's coupons in a vertical list. On creation the presenter loads them while a
 * loading dialog is shown, and cancelling that dialog cancels the request. The success callback
 * fills the adapter and switches capaLayout to its empty or content state, while errors close the
 * dialog and show a toast.
 */
package com.norrerix.uqbike.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.CouponAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.Coupon
import com.norrerix.uqbike.mvp.constract.CouponContract
import com.norrerix.uqbike.mvp.presenter.CouponPresenter
import kotlinx.android.synthetic.main.activity_coupon.*
import org.jetbrains.anko.toast

class CouponActivity :BaseActivity(),CouponContract.View{
    private val presenter = CouponPresenter(this)
    private val adapter = CouponAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.coupon_title)

        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Registered before getCoupon so the presenter follows this screen's lifecycle.
        lifecycle.addObserver(presenter)

        rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = adapter

        getCoupon()
    }

    private fun getCoupon(){
        val cancellable = presenter.getCoupon()
        loadingDialogHelper.show(onCancel = {
            cancellable.cancel()
        })
    }

    override fun onGetCouponSuccess(coupons: List<Coupon>) {
        loadingDialogHelper.dismiss()
        adapter.source = coupons
        adapter.notifyDataSetChanged()
        // An empty result calls toEmpty instead of showing a blank list, and a non-empty one calls
        // toContent.
        if (coupons.isEmpty()) {
            capaLayout.toEmpty()
        } else {
            capaLayout.toContent()
        }
    }

    /**
     * Only closes the dialog and toasts, so capaLayout keeps whatever state it had before.
     */
    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        toast(message)
    }
}
