/*
 * Collects a name and an 18-character ID number, checks them locally, and sends them through
 * NameAuthPresenter, which answers through onNameAuthSuccess or showErrMsg. The verify button runs
 * onNameAuthClick, which shows the loading dialog only after the input passes and the request job
 * exists. Both presenter callbacks dismiss that dialog, and success returns RESULT_OK to the
 * caller before finishing.
 */
package com.norrerix.uqbike.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.mvp.constract.NameAuthContract
import com.norrerix.uqbike.mvp.presenter.NameAuthPresenter
import com.peltania.plugin.ClickAntiShakeHelper
import kotlinx.android.synthetic.main.activity_idverification.*
import java.util.regex.Pattern

class NameAuthActivity : BaseActivity(), NameAuthContract.View {

    private val presenter: NameAuthPresenter = NameAuthPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_idverification)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.name_verify_title)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) return
                onBackPressed()
            }
        })
        lifecycle.addObserver(presenter)

        button_verify.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) return
                onNameAuthClick()
            }
        })
    }

    private fun onNameAuthClick() {
        val name = edit_name.text.toString()
        val idNO = edit_id.text.toString()

        // Invalid input shows a toast and stops here, before any request is made or dialog is
        // shown.
        if (!check(name, idNO)) return

        // The dialog is given a block that cancels this job, so the pending request can be stopped
        // from the dialog.
        val job = presenter.nameAuth(idNO, name)
        loadingDialogHelper.show {
            job.cancel()
        }
    }

    private fun check(name: String, idNO: String): Boolean {
        // Empty fields are reported before the format check, so an empty ID never reaches the
        // pattern.
        if (name.isEmpty() || idNO.isEmpty()) {
            Toast.makeText(this, R.string.incomplete_information, Toast.LENGTH_SHORT).show()
            return false
        }

        if (!checkIdNO(idNO)) {
            Toast.makeText(this, R.string.id_num_not_meet_the_rule, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    // 18-character ID card number: region code, birth date, sequence and check character
    private fun checkIdNO(idNO: String): Boolean {
        // The ^ and $ anchors make find() test the whole string; for example 110105199001011234
        // passes as 1, 10105, year 1990, month 01, day 01, sequence 123 and check 4, while a
        // 17-character string fails.
        return Pattern
            .compile("^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$")
            .matcher(idNO).find()
    }

    /**
     * Dismisses the dialog, then reports RESULT_OK so a caller waiting with startActivityForResult
     * can move on.
     */
    override fun onNameAuthSuccess() {
        loadingDialogHelper.dismiss()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
