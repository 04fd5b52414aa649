/*
 * Hosts an app-update flow behind a bare TextView instead of a real layout. A caller invokes
 * checkVersion, and the presenter reports back through onGetUpdateDesc, which shows the release
 * notes in an alert. Accepting the alert starts a download that drives one shared horizontal
 * progress dialog. On success the dialog is dismissed and the APK is installed; on failure an
 * error toast is shown through showErrMsg. The presenter is added as a lifecycle observer once the
 * view exists.
 */
package com.norrerix.uqbike.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.utils.AppUtil
import com.norrerix.smartbike.bean.Update
import com.norrerix.smartbike.bean.UpdateDesc
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseFragment
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.mvp.constract.UpdateContract
import com.norrerix.uqbike.mvp.presenter.UpdatePresenter

import java.io.File

import org.jetbrains.anko.alert
import org.jetbrains.anko.toast

class UpdateFragment : BaseFragment(), UpdateContract.View {

    private val presenter = UpdatePresenter(this)
    /**
     * Built lazily on first use, so a context must be attached by then; the non-cancelable default
     * is replaced per download in downloadApk.
     */
    private val updateProgressDialog by lazy {
        ProgressDialog(context).apply {
            setMessage(getString(R.string.download_downloading))

            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCancelable(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return TextView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycle.addObserver(presenter)
    }

    fun checkVersion(onIsLatestVersion: (() -> Unit)? = null) {
        presenter.checkVersion(onIsLatestVersion)
    }

    override fun onGetUpdateDesc(update: Update, url: String, updateDesc: UpdateDesc) {
        showUpdateDialog(update, url, updateDesc)
    }

    /**
     * 弹框
     *
     * @param update 更新信息
     * @param url  下载地址
     */
    private fun showUpdateDialog(update: Update, url: String, updateDesc: UpdateDesc) {

        val message = getMessage(updateDesc)

        // For a forced update there is no negative button and the alert cannot be cancelled, so
        // downloading is the only way to close it.
        requireActivity().alert(message, getString(R.string.download_tip)) {
            positiveButton(getString(R.string.download_download)) {
                // The file name comes from the version, so version 12 is saved as v_12.apk in the
                // update directory.
                val path = File(Constant.DIR.UPDATE, "v_${update.version}.apk").absolutePath
                // The progress dialog can be cancelled only when the update is not forced.
                downloadApk(url, path, update.version, !update.forceUpdate)
            }
            if (!update.forceUpdate) {
                negativeButton(getString(R.string.cancel)) {}
            }
            setCancelable(false)
        }.show()

    }

    /**
     * 获得要显示的说明
     */
    private fun getMessage(updateDesc: UpdateDesc): String {
        var message = ""
        val descList = updateDesc.desc
        if (descList != null) {

            // Falls back in order: the service language (case-insensitive), then "en", then the
            // first entry. For example, with entries fr and EN and a service language of de, the
            // EN entry is chosen.
            var languageDesc = descList.firstOrNull { it.language.equals(FlavorConfig.Local.serviceLanguage, true) }
            if (languageDesc == null) languageDesc = descList.firstOrNull { it.language.equals("en", true) }
            if (languageDesc == null) languageDesc = descList.firstOrNull()

            if (languageDesc != null) {
                languageDesc.desc?.let {
                    message = it.joinToString(separator = "\n")
                }
            }

        }
        // Returns an empty string when there is no list, the list is empty, or the chosen entry
        // has no lines; otherwise the lines are joined with newlines.
        return message
    }

    /**
     * 下载APK
     */
    internal fun downloadApk(url: String, path: String, versionCode: Int, isCancelable: Boolean) {

        // A detached fragment has no context, so no download is started.
        val ctx = context ?: return
        val appName = "${getString(R.string.app_name)}v$versionCode"
        val title = getString(R.string.new_version)
        updateProgressDialog.setCancelable(isCancelable)
        updateProgressDialog.progress = 0
        presenter.downloadApk(ctx, url, appName, title, path, versionCode)

    }

    override fun onDownloadStart(url: String) {
        updateProgressDialog.progress = 0
        // With max fixed at 100, progress values are read as percentages.
        updateProgressDialog.max = 100
        updateProgressDialog.show()
    }

    override fun onDownloadProgressChange(url: String, progress: Int) {
        updateProgressDialog.setProgress(progress)
    }

    override fun onDownloadSuccess(url: String, path: String) {
        updateProgressDialog.dismiss()
        AppUtil.install(path, "com.norrerix.daha.fileProvider")
    }

    override fun onDownloadFailed(url: String, throwable: Throwable) {
        // A download that ends after the user left the screen has no one to tell.
        context?.let { showErrMsg(it.getString(R.string.download_fail)) }
    }

    override fun showErrMsg(message: String) {
        // Dismissing here means any error message also closes the progress dialog.
        updateProgressDialog.dismiss()
        activity?.toast(message)
    }

}
