/*
 * Shows the signed-in user's profile and package status, and opens other screens from its rows.
 * Rows go through tryLoginIfNot and open their screen only when it returns true. Each click
 * listener owns a ClickAntiShakeHelper, and a false result from check ends the click with no
 * effect. The presenter is registered as a lifecycle observer and reports back through
 * onGetUserSuccess or showErrMsg. Each of those two callbacks dismisses the loading dialog that
 * fetchUser opened. Screens opened for a result cause a fresh user fetch when they return
 * RESULT_OK, so the package dates on this screen stay current.
 */
package com.norrerix.uqbike.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.User
import com.norrerix.uqbike.fragment.UpdateFragment
import com.norrerix.uqbike.mvp.constract.MineContract
import com.norrerix.uqbike.mvp.model.OnePassLoginModel
import com.norrerix.uqbike.mvp.presenter.MinePresenter
import com.peltania.plugin.ClickAntiShakeHelper
import kotlinx.android.synthetic.main.activity_mine.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Implements MineContract.View so that MinePresenter can deliver the loaded user or an error
 * message back to this screen.
 */
class MineActivity : BaseActivity(), MineContract.View {
    companion object {
        /**
         * Request codes for the screens opened for a result; onActivityResult ignores them and
         * refetches the user on any RESULT_OK.
         */
        private const val REQUEST_RIDE_CARD = 1
        private const val REQUEST_MEMBER_FEE = 2
        private const val REQUEST_VIP_CARD = 3
        private const val REQUEST_ID_VERIFICATION = 4
    }

    private val presenter: MinePresenter = MinePresenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        toolbar_title.text = getString(R.string.mine_title)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            // A separate helper instance per listener, so check is always given this listener's
            // own history.
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                onBackPressed()
            }

        })

        lifecycle.addObserver(presenter)

        text_version.text = "v2.1.0"

        layout_wallet.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                // Wallet, coupon, message, transaction and ride-record screens are started plainly
                // because nothing shown here depends on their outcome.
                if (tryLoginIfNot()) {
                    startActivity<WalletActivity>()
                }
            }

        })

        layout_coupon.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                if (tryLoginIfNot()) {
                    startActivity<CouponActivity>()
                }
            }

        })

        layout_vip_card.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                if (tryLoginIfNot()) {
                    // Opened for a result because buying a card can change vipDate, which is
                    // refreshed through onActivityResult.
                    startActivityForResult<VipCardActivity>(REQUEST_VIP_CARD)
                }
            }

        })

        layout_ride_card.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                if (tryLoginIfNot()) {
                    startActivityForResult<RideCardActivity>(REQUEST_RIDE_CARD)
                }
            }

        })

        layout_member_fee.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                if (tryLoginIfNot()) {
                    startActivityForResult<MemberFeeActivity>(REQUEST_MEMBER_FEE)
                }
            }

        })

        layout_message.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                if (tryLoginIfNot()) {
                    startActivity<MessageActivity>()
                }
            }

        })

        layout_transaction_detail.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                if (tryLoginIfNot()) {
                    startActivity<TransactionDetailActivity>()
                }
            }

        })

        layout_ride_record.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                if (tryLoginIfNot()) {
                    startActivity<RidingRecordActivity>()
                }
            }

        })

        cl_head.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                // A tap on the header starts one-pass login only when logged out; when logged in
                // it does nothing.
                if (!Glob.isLogin) {
                    OnePassLoginModel.onePass()
                }
            }

        })

        btn_logout.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                // Calls the same onePass entry as the header, with no login check; the button is
                // made visible only by doIfLogin.
                OnePassLoginModel.onePass()
            }

        })

        layout_user_protocol.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                // Does not pass through tryLoginIfNot, so the agreement page opens for logged-out
                // users too.
                startActivity<WebActivity>(
                    WebActivity.TITLE to getString(R.string.user_agreement),
                    WebActivity.URL to getString(R.string.url_customer_service)
                )
            }

        })

        text_id_verification_state.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                val user = Glob.user
                // Acts only when a cached user exists and isNameAuth is false; a null user or an
                // already verified user leaves the tap with no effect.
                if (user != null && !user.isNameAuth) {
                    startActivityForResult<NameAuthActivity>(REQUEST_ID_VERIFICATION)
                }
            }

        })

        layout_check_update.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                // The layout must hold an UpdateFragment under fragment_update, because this
                // non-null cast throws if the lookup returns null or another type.
                val updateFragment =
                    supportFragmentManager.findFragmentById(R.id.fragment_update) as UpdateFragment
                // Shown when the installed version is already the newest
                updateFragment.checkVersion {
                    Toast.makeText(this@MineActivity, R.string.about_version_new, Toast.LENGTH_SHORT).show()
                }
            }

        })

        // Runs after every listener is set, and fills the logged-in views only when Glob.isLogin
        // is true.
        doIfLogin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed child screen does not trigger a network refresh.
        if (resultCode == Activity.RESULT_OK) {
            fetchUser()
        }
    }

    /**
     * When logged out, the views stay as the layout defines them. When logged in, cached Glob.user
     * is drawn first so the screen is not empty while the fresh copy loads.
     */
    private fun doIfLogin() {
        if (!Glob.isLogin) {
            return
        }
        text_click_to_login.visibility = View.INVISIBLE
        text_phone.visibility = View.VISIBLE
        text_id_verification_state.visibility = View.VISIBLE
        btn_logout.visibility = View.VISIBLE
        val user = Glob.user
        if (user != null) {
            onUserUpdate(user)
        }
        fetchUser()
    }

    private fun fetchUser() {
        val cancellable = presenter.getUser()
        // getUser returns its handle before the dialog opens; the lambda given to show cancels
        // that pending request.
        loadingDialogHelper.show { cancellable.cancel() }
    }

    override fun onGetUserSuccess(user: User) {
        // The dialog is dismissed before the views change, matching showErrMsg, so both outcomes
        // close it.
        loadingDialogHelper.dismiss()
        onUserUpdate(user)
    }

    private fun onUserUpdate(user: User) {
        // A non-empty name wins over phone; for example, name "" or null shows the phone number,
        // and name "Li" shows "Li".
        text_phone.text = user.name?.takeIf { it.isNotEmpty() } ?: user.phone
        text_id_verification_state.text =
            getString(if (user.isNameAuth) R.string.verified else R.string.click_to_verification)
        // Each of the three packages switches between an ad-plus-click pair and a formatted
        // deadline line. Example: with depositDate set, the ad and click views become GONE and the
        // date view shows package_deadline_with_title with that date.
        if (user.depositDate != null) {
            text_member_fee_ad.visibility = View.GONE
            text_member_fee_click.visibility = View.GONE
            text_member_fee_date.visibility = View.VISIBLE
            text_member_fee_date.text =
                getString(R.string.package_deadline_with_title, user.depositDate)
        } else {
            text_member_fee_ad.visibility = View.VISIBLE
            text_member_fee_click.visibility = View.VISIBLE
            text_member_fee_date.visibility = View.GONE
        }
        if (user.rideCardDate != null) {
            text_ride_card_ad.visibility = View.GONE
            text_ride_card_click.visibility = View.GONE
            text_ride_card_date.visibility = View.VISIBLE
            text_ride_card_date.text =
                getString(R.string.package_deadline_with_title, user.rideCardDate)
        } else {
            text_ride_card_ad.visibility = View.VISIBLE
            text_ride_card_click.visibility = View.VISIBLE
            text_ride_card_date.visibility = View.GONE
        }
        if (user.vipDate != null) {
            text_vip_card_ad.visibility = View.GONE
            text_vip_card_click.visibility = View.GONE
            text_vip_card_date.visibility = View.VISIBLE
            text_vip_card_date.text =
                getString(R.string.vip_card_deadline_with_title, user.vipDate)
            // The crown uses INVISIBLE rather than GONE when hidden, so it keeps its space and the
            // header layout does not shift.
            image_crown.visibility = View.VISIBLE
        } else {
            text_vip_card_ad.visibility = View.VISIBLE
            text_vip_card_click.visibility = View.VISIBLE
            text_vip_card_date.visibility = View.GONE
            image_crown.visibility = View.INVISIBLE
        }
    }

    /**
     * Failures close the loading dialog and show the presenter's message as a short toast; the
     * views keep whatever they showed before.
     */
    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
