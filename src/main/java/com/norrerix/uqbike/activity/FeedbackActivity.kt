/*
 * A feedback screen where the user picks one of eight reason options, types a remark and submits
 * both through a presenter. The reason views are wired to a Selector built with two callbacks that
 * set a view checked or unchecked. On submit, the checked reason and trimmed remark are validated,
 * then the presenter's request starts under a loading dialog. The presenter answers through
 * onFeedbackSuccess or showErrMsg, and both dismiss that dialog.
 */
package com.norrerix.uqbike.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.norrerix.maintanenceplus.utils.Selector
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.mvp.constract.FeedbackContract
import com.norrerix.uqbike.mvp.presenter.FeedbackPresenter
import com.peltania.plugin.ClickAntiShakeHelper

class FeedbackActivity: BaseActivity(), FeedbackContract.View {

    /**
     * Also registered as a lifecycle observer in onCreate, so it follows this activity's
     * lifecycle.
     */
    private val presenter = FeedbackPresenter(this)

    val selector = Selector<CheckedTextView> ({ it?.isChecked = true }, { it?.isChecked = false })

    /**
     * Lazy so the lookups run on first use in onCreate, after setContentView has inflated the
     * layout that holds these ids.
     */
    private val reasons: List<CheckedTextView> by lazy {
        listOf<CheckedTextView>(
            findViewById(R.id.text_reason1),
            findViewById(R.id.text_reason2),
            findViewById(R.id.text_reason3),
            findViewById(R.id.text_reason4),
            findViewById(R.id.text_reason5),
            findViewById(R.id.text_reason6),
            findViewById(R.id.text_reason7),
            findViewById(R.id.text_reason8)
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.feedback)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            // Each listener owns its own helper, so rapid clicks are filtered per control, not
            // across controls.
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                // Ignore repeated clicks in quick succession
                if (!clickHelper.check(v)) {
                    return
                }
                onBackPressed()
            }
        })

        lifecycle.addObserver(presenter)

        reasons.forEach { view ->
            view.setOnClickListener(object : View.OnClickListener {
                private val clickHelper = ClickAntiShakeHelper()

                override fun onClick(v: View) {
                    if (!clickHelper.check(v)) {
                        return
                    }
                    selector.selected = view
                }
            })
        }

        findViewById<Button>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                onSubmitClick()
            }
        })
    }

    private fun onSubmitClick() {
        // Takes the text of the first checked reason, or null when none is checked, which check
        // then rejects.
        val reason = reasons.firstOrNull { it.isChecked }?.text?.toString()
        // Trimmed so a remark of only spaces becomes empty and fails validation.
        val remark = findViewById<EditText>(R.id.edit_addition).text.toString().trim()
        if(!check(reason, remark)) {
            return
        }
        // The request starts before the dialog shows, and the dialog's callback cancels that same
        // request.
        val cancellable = presenter.feedback(reason, remark)
        loadingDialogHelper.show {
            cancellable.cancel()
        }
    }

    /**
     * Tests the reason before the remark, so with both missing only the reason toast appears;
     * returns false after the first failing toast.
     */
    private fun check(reason: String?, remark: String?): Boolean {
        if(reason.isNullOrEmpty()) {
            Toast.makeText(this, R.string.please_select_reason_first, Toast.LENGTH_SHORT).show()
            return false
        }
        if(remark.isNullOrEmpty()) {
            Toast.makeText(this, R.string.feedback_hint, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    override fun onFeedbackSuccess() {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, R.string.thanks_for_feedback, Toast.LENGTH_SHORT).show()
        // Closes the screen only after a successful submit.
        finish()
    }

    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        // Keeps the screen open with its inputs intact, so the user can submit again.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
