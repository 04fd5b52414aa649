/*
 * Collects a fault report for a machine and passes it to a presenter to submit. The machine number
 * can come from the launch extra, from typing or from a scan screen. The fault type comes from one
 * of six checkable reason views, and an optional photo comes from a gallery picker whose path is
 * kept in saved state. Scan and picker results both return through onActivityResult, told apart by
 * request code. On submit the inputs are validated, the presenter starts the request, and a
 * loading dialog stays up until the presenter reports success or an error message.
 */
package com.norrerix.uqbike.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.norrerix.maintanenceplus.utils.Selector
import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.fragment.CameraPermissionFragment
import com.norrerix.uqbike.mvp.constract.FeedbackFaultContract
import com.norrerix.uqbike.mvp.presenter.FeedbackFaultPresenter
import com.norrerix.uqbike.utils.GlideEngine
import com.peltania.plugin.ClickAntiShakeHelper

import java.io.File

import kotlinx.android.synthetic.main.activity_feedback_fault.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class FeedbackFaultActivity : BaseActivity(), FeedbackFaultContract.View {
    // view
    private val reasons: List<CheckedTextView> by lazy {
        // Lazy so the lookups run only after setContentView in onCreate; this order also decides
        // which checked reason find meets first when submitting.
        listOf(
            findViewById<CheckedTextView>(R.id.text_reason1),
            findViewById<CheckedTextView>(R.id.text_reason2),
            findViewById<CheckedTextView>(R.id.text_reason3),
            findViewById<CheckedTextView>(R.id.text_reason4),
            findViewById<CheckedTextView>(R.id.text_reason5),
            findViewById<CheckedTextView>(R.id.text_reason6)
        )
    }

    // presenter
    private val presenter =
        FeedbackFaultPresenter(this)
    /**
     * Its two callbacks set and clear isChecked on a reason view; the reason click listeners
     * assign the tapped view to selected.
     */
    internal val selector =
        Selector<CheckedTextView>({ it?.isChecked = true }, { it?.isChecked = false })

    // intent
    private val intentUserCode: String? by bindExtra(EXTRA_USER_CODE)

    // state
    private var imagePath: String? by saveState.delegate("IMAGE_PATH", String::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_fault)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.feedback_fault)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View) {
                // Each listener owns its own helper, and when check returns false the tap is
                // dropped without any action.
                if (!clickHelper.check(view)) {
                    return
                }
                onBackPressed()
            }
        })

        // 生命周期
        lifecycle.addObserver(presenter)

        // Only on first creation, because after recreation the EditText restores its own text and
        // reapplying the extra would overwrite what the user typed.
        if (savedInstanceState == null) {
            // 初始化车号
            edit_machine_no.setText(intentUserCode)
        }

        // 初始化图片选择器
        image_view.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                selectImage()
            }
        })
        text_add_image.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                selectImage()
            }
        })

        // 扫描车号
        image_scan.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                // The scan screen opens only from the callback given to requestPermission on the
                // permission fragment found in the layout.
                val cameraPermissionFragment =
                    supportFragmentManager.findFragmentById(R.id.camera_permission_fragment) as CameraPermissionFragment
                cameraPermissionFragment.requestPermission {
                    startActivityForResult<ScanMachineNoActivity>(REQUEST_MACHINE_NO)
                }
            }
        })

        // 故障原因模块
        for (reason in reasons) {
            reason.setOnClickListener(object : View.OnClickListener {
                private val clickHelper = ClickAntiShakeHelper()

                override fun onClick(view: View) {
                    if (!clickHelper.check(view)) {
                        return
                    }
                    // Hands the tapped reason to the selector, whose callbacks set isChecked on
                    // it.
                    selector.selected = reason
                }
            })
        }

        // 提交按钮
        btn_submit.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                onSubmitClick()
            }
        })
    }

    /**
     * Opens the gallery with a camera entry and compression on, limited to exactly one image; the
     * result comes back in onActivityResult under REQUEST_CODE_CHOOSE.
     */
    private fun selectImage() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine)
            .theme(R.style.picture_style)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(3)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .isCamera(true)
            .isZoomAnim(true)
            .compress(true)
            .synOrAsy(false)
            .minimumCompressSize(100)
            .forResult(REQUEST_CODE_CHOOSE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled scan or pick leaves the machine number and the photo unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // 扫描页面返回
        if (requestCode == REQUEST_MACHINE_NO) {
            // Without result data the field is set to null, which shows as empty text.
            edit_machine_no.setText(if (data != null) ScanMachineNoActivity.getMachineNOFromResult(data) else null)
        }
        // 照片选择页面返回
        if (requestCode == REQUEST_CODE_CHOOSE) {
            val list = PictureSelector.obtainMultipleResult(data)
            val media = list.firstOrNull()
            // An empty result list yields no media, so the previous photo stays.
            if (media != null) {
                // Prefers the compressed copy and falls back to the original path when there is
                // none; the stored path is what onSubmitClick later turns into a File.
                val path = media.compressPath ?: media.path
                imagePath = path
                Glide.with(this)
                    .load(path)
                    .into(image_view)
            }
        }
    }

    private fun onSubmitClick() {
        val machineNO = edit_machine_no.text.toString()
        // The label text of the first checked reason, or null when none is checked.
        val faultType = reasons.find {
            it.isChecked
        }?.text?.toString()
        val remark = edit_addition.text.toString().trim()
        // 校验
        if (!check(machineNO, faultType, remark)) {
            return
        }
        // 请求服务器
        val imageFile = if (imagePath == null) null else File(imagePath!!)
        // The returned handle lets the loading dialog's cancel callback abort the request.
        val cancellable = presenter.feedbackFault(machineNO, faultType, remark, imageFile)
        // 显示等待
        loadingDialogHelper.show {
            cancellable.cancel()
        }
    }

    /**
     * Returns true only if every rule passes, testing in order and toasting the first failure:
     * empty machine number, no fault type, then an empty remark when the fault type equals the
     * others string. For example, a filled machine number, fault type others and a remark of only
     * spaces fails the third rule, since the remark was trimmed before the call.
     */
    private fun check(
        machineNO: String,
        faults: String?,
        remark: String
    ): Boolean {
        if (machineNO.isEmpty()) {
            toast(R.string.machine_no_not_null)
        } else if (faults.isNullOrEmpty()) {
            toast(R.string.please_select_fault_type)
        } else if (remark.isEmpty() && faults == getString(R.string.others)) {
            toast(R.string.please_input_fault_remark)
        } else return true
        return false
    }

    /**
     * Called by the presenter; dismisses the dialog opened in onSubmitClick and closes the screen.
     */
    override fun onFeedbackFaultSuccess() {
        loadingDialogHelper.dismiss()
        toast(R.string.thanks_for_feedback)
        finish()
    }

    /**
     * Dismisses the dialog but keeps the screen and its inputs, so the user can submit again.
     */
    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        toast(message)
    }

    companion object {
        private const val EXTRA_USER_CODE = "EXTRA_USER_CODE"
        /**
         * The two codes differ so onActivityResult can route each result to its handler.
         */
        private const val REQUEST_CODE_CHOOSE = 2
        private const val REQUEST_MACHINE_NO = 1

        /**
         * userCode defaults to null, in which case the machine number field starts empty.
         */
        fun createIntent(
            context: Context,
            userCode: String? = null
        ) = context.intentFor<FeedbackFaultActivity>(
            EXTRA_USER_CODE to userCode
        )
    }
}
