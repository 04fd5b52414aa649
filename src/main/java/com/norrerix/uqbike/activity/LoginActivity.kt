/*
 * Drives phone-number login. The user enters an 11-character phone number, requests an auth code,
 * then submits both. Input is checked locally, and the network work goes to LoginPresenter, which
 * answers through the LoginContract.View callbacks. Each request shows a loading dialog whose
 * cancel action cancels that request; the success callbacks and showErrMsg dismiss it. Typing a
 * number fetches its remaining resend delay, which feeds a countdown that locks the auth-code
 * button. After login the screen routes to name authentication, the caller's intent or the main
 * screen, chaining these through onActivityResult.
 */
package com.norrerix.uqbike.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.bean.User
import com.norrerix.uqbike.mvp.constract.LoginContract
import com.norrerix.uqbike.mvp.model.UserModel
import com.norrerix.uqbike.mvp.presenter.LoginPresenter
import com.peltania.plugin.ClickAntiShakeHelper
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class LoginActivity : BaseActivity(), LoginContract.View, TextWatcher {

    /**
     * Optional intent handed over by start(). When present, it is launched after login, or after
     * name authentication, in place of the main screen.
     */
    private val successIntent by bindExtra<Intent?>(EXTRA_SUCCESS_INTENT)

    /**
     * Built with this activity as its view and added as a lifecycle observer in onCreate.
     */
    private val presenter = LoginPresenter(this)

    companion object {
        private const val EXTRA_SUCCESS_INTENT = "EXTRA_SUCCESS_INTENT"

        private const val REQUEST_NAME_AUTH = 1
        private const val REQUEST_SUCCESS_INTENT = 2

        // Logs the current user out before the screen opens. NEW_TASK allows starting from a
        // non-activity context, and SINGLE_TOP reuses a LoginActivity already on top instead of
        // stacking another.
        fun start(context: Context, successIntent: Intent? = null) {
            UserModel.logout()
            Intent(context, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(EXTRA_SUCCESS_INTENT, successIntent)
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.login)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {

                // Each listener owns its own helper, and a click is dropped whenever check returns
                // false; the same pattern repeats for every button below.
                if (!clickHelper.check(v)) return

                onBackPressed()
            }
        })

        lifecycle.addObserver(presenter)

        button_auth_code.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {

                if (!clickHelper.check(v)) return

                sendAuthCode()
            }
        })
        btn_login.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {

                if (!clickHelper.check(v)) return

                login()
            }
        })
        edit_phone_number.addTextChangedListener(this)
        image_clear_phone.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {

                if (!clickHelper.check(v)) return

                edit_phone_number.text = null
            }
        })
        text_terms.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {

                if (!clickHelper.check(v)) return

                showUserAgreement()
            }
        })
    }

    private fun showUserAgreement() {
        startActivity<WebActivity>(
            WebActivity.TITLE to getString(R.string.user_agreement),
            WebActivity.URL to getString(R.string.url_customer_service)
        )
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * INVISIBLE rather than GONE keeps the icon's layout space. The resend delay is looked up for
     * the exact text typed, so any edit re-queries the countdown for the new number.
     */
    override fun afterTextChanged(s: Editable?) {
        image_clear_phone.visibility = when (edit_phone_number.text.isEmpty()) {
            true -> View.INVISIBLE
            else -> View.VISIBLE
        }
        presenter.getAuthCodeResendDelay(edit_phone_number.text.toString())
    }

    override fun onGetAuthCodeResendDelay(time: Long) {
        presenter.startCountdown(time)
    }

    /**
     * For example, time 42 shows the seconds label with 42 and disables the button; 0 or below
     * restores the original label and enables it again.
     */
    override fun onCountDown(time: Long) {
        if (time > 0) {
            button_auth_code.text = getString(R.string.second_with_unit, time)
            button_auth_code.isEnabled = false
        } else {
            button_auth_code.text = getString(R.string.get_auth_code)
            button_auth_code.isEnabled = true
        }
    }

    private fun sendAuthCode() {
        val phoneNum = edit_phone_number.text.toString()
        if (checkPhone(phoneNum)) {
            val cancellable = presenter.sendAuthCode(phoneNum)
            // Dismissing the dialog through its cancel action cancels the pending send request.
            loadingDialogHelper.show { cancellable.cancel() }
        }
    }

    override fun onSendAutoCodeSuccess() {
        toast(R.string.auth_code_sent)
        loadingDialogHelper.dismiss()
        // A fresh send always restarts the countdown at 60, the value the seconds label displays.
        presenter.startCountdown(60)
    }

    private fun login() {
        val phoneNum = edit_phone_number.text.toString()
        val authCode = edit_auth_code.text.toString()
        if (checkPhone(phoneNum) && checkAuthCode(authCode)) {
            val cancellable = presenter.login(phoneNum, authCode)
            loadingDialogHelper.show { cancellable.cancel() }
        }
    }

    override fun onLoginSuccess(user: User, adDeposit: AdDeposit?) {
        toast(R.string.login_success)
        loadingDialogHelper.dismiss()
        // Name authentication is required only when the user lacks it and adDeposit asks for it. A
        // null adDeposit counts as not needed.
        if (!user.isNameAuth && (adDeposit?.needNameAuth==true)) {
            startActivityForResult<NameAuthActivity>(REQUEST_NAME_AUTH)
        } else if (successIntent != null) {
            startActivityForResult(successIntent, REQUEST_SUCCESS_INTENT)
        } else {
            startActivity(MainActivity.createIntent(this@LoginActivity))
        }
    }

    /**
     * resultCode is ignored. Returning from name authentication moves on to successIntent if one
     * exists. Otherwise, and also when successIntent's activity returns, the main screen opens.
     * Other request codes do nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_NAME_AUTH && successIntent != null) {
            startActivityForResult(successIntent, REQUEST_SUCCESS_INTENT)
            return
        }
        if (listOf(REQUEST_NAME_AUTH, REQUEST_SUCCESS_INTENT).contains(requestCode)) {
            startActivity(MainActivity.createIntent(this@LoginActivity))
        }
    }

    /**
     * Back never returns to the previous screen; it always opens the main screen instead.
     */
    override fun onBackPressed() {
        startActivity(MainActivity.createIntent(this@LoginActivity))
    }

    /**
     * Only a length of exactly 11 passes. A 10-character entry shows the rule toast and returns
     * false, so no request is sent.
     */
    private fun checkPhone(phone: String): Boolean {
        return if (phone.isNotEmpty() && phone.length == 11) {
            true
        } else {
            toast(R.string.phone_num_not_meet_the_rule)
            false
        }
    }

    private fun checkAuthCode(authCode: String): Boolean {
        return if (authCode.isEmpty()) {
            toast(R.string.auth_code_can_not_be_empty)
            false
        } else {
            true
        }
    }

    /**
     * Serves failures of both the send and login requests, so it closes whichever loading dialog
     * is open.
     */
    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        toast(message)
    }
}
