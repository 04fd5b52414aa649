/*
 * Shows a dialog with a square, auto-scrolling banner of ad images built from the Advertising list
 * passed in its arguments. Image URLs are mapped from each ad's imageId in list order, so banner
 * position i always refers to ad i. Tapping a slide opens that ad's intent, going through the
 * one-pass login flow first when the ad needs login and the user is not logged in. Autoplay runs
 * between onStart and onStop, and the close button dismisses the dialog.
 */
package com.norrerix.uqbike.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.norrerix.maintenance.utils.bindArgument
import com.norrerix.smartbike.banner.GlideImageLoader
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.Advertising
import com.norrerix.uqbike.mvp.model.ImageModel
import com.norrerix.uqbike.mvp.model.OnePassLoginModel
import com.norrerix.uqbike.onepasslogin.Utils
import com.peltania.plugin.ClickAntiShakeHelper
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

class MainAdDialog : DialogFragment() {

    /**
     * Read from the arguments bundle, so the dialog must be created through newInstance for this
     * key to be present.
     */
    private val advertisingList: List<Advertising> by bindArgument(EXTRA_ADVERTISING)
    /**
     * Computed once on first use, with the same size and order as advertisingList; the banner
     * listener depends on that to map a slide index back to its ad.
     */
    private val imageUrls by lazy {
        advertisingList.map {
            ImageModel.getUrlByImageId(it.imageId)
        }
    }

    companion object {
        const val EXTRA_ADVERTISING = "EXTRA_ADVERTISING"

        fun newInstance(advertisingList: List<Advertising>): MainAdDialog {
            val dialog = MainAdDialog()
            // Kept in arguments rather than a field so the list is restored when the fragment is
            // recreated.
            dialog.arguments = bundleOf(EXTRA_ADVERTISING to advertisingList)
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a transparent window background, the default dialog frame would show around the
        // layout.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.layout_main_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(view: View) {
                // A rapid repeat tap fails the check and is ignored.
                if (!clickHelper.check(view)) {
                    return
                }
                dismissAllowingStateLoss()
            }
        })
        requireView().findViewById<Banner>(R.id.banner_alarm).setOnBannerListener {
            // getOrNull turns an out-of-range position into null, which showAdvertising then
            // drops.
            showAdvertising(advertisingList.getOrNull(it))
        }
        // Sized before initBanner starts the banner, so it lays out at its final size.
        setBannerLayoutParams()
        initBanner(requireView().findViewById(R.id.banner_alarm), imageUrls)
    }

    // 手动做自适应规则：宽度为屏幕宽度的85%，高度和宽度一样
    private fun setBannerLayoutParams() {
        // Both sides are 85% of the screen width; for example, a 1080 px wide screen gives a 918 x
        // 918 banner.
        val width: Int = (Utils.getScreenPxWidth(context).toDouble() * 0.85).toInt()
        requireView().findViewById<Banner>(R.id.banner_alarm).layoutParams =
            requireView().findViewById<Banner>(R.id.banner_alarm).layoutParams.apply {
                this.width = width
                this.height = width
            }
        requireView().findViewById<Banner>(R.id.banner_alarm).requestLayout()
    }

    private fun showAdvertising(advertising: Advertising?) {
        val context = context ?: return
        // Stops silently when the ad is null or its urlIntent yields no intent.
        val intent = advertising?.urlIntent(context) ?: return
        startAdIntent(intent, advertising.urlNeedLogin())
    }

    private fun startAdIntent(intent: Intent, needLogin: Boolean) {
        // A login-only ad opened while logged out is handed to the one-pass login flow with the
        // intent, instead of being started directly.
        if (needLogin && !Glob.isLogin) {
            OnePassLoginModel.onePass(intent)
        } else {
            startActivity(intent)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so autoplay resumes after returning from an ad's activity.
        requireView().findViewById<Banner>(R.id.banner_alarm)?.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<Banner>(R.id.banner_alarm)?.stopAutoPlay()
    }

    /**
     * 初始化广告栏
     */
    private fun initBanner(banner: Banner, imageList: List<String>) {
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        //设置图片加载器
        banner.setImageLoader(GlideImageLoader())
        //设置图片集合
        banner.setImages(imageList)
        //设置自动轮播
        banner.isAutoPlay(true)
        //设置轮播时间
        banner.setDelayTime(3000)
        //设置指示器位置
        banner.setIndicatorGravity(BannerConfig.CENTER)
        //banner设置方法全部调用完毕时最后调用
        banner.start()
    }
}
