/*
 * Shows a collapsible notification strip and a banner of top ads, and requests the ad list once a
 * last known location exists. The request fires from onViewCreated if a location is already known,
 * or else from the first LOCATION_UPDATE event; needLoadAd stops any second request. The
 * presenter's result is split by adType into a splash image download, the banner and a dialog.
 * Tapping a banner item opens that ad's intent, going through one-pass login first when the ad
 * requires login and the user is logged out. Banner autoplay follows onStart/onStop.
 */
package com.norrerix.uqbike.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.lsxiao.apollo.core.annotations.Receive
import com.lsxiao.apollo.core.annotations.Take
import com.norrerix.smartbike.banner.GlideImageLoader
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseFragment
import com.norrerix.uqbike.bean.Advertising
import com.norrerix.uqbike.dialog.MainAdDialog
import com.norrerix.uqbike.mvp.constract.MainAdContract
import com.norrerix.uqbike.mvp.model.ImageModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.OnePassLoginModel
import com.norrerix.uqbike.mvp.presenter.MainAdPresenter
import com.peltania.plugin.ClickAntiShakeHelper
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

class MainAdFragment: BaseFragment(), MainAdContract.View {
    private val presenter: MainAdPresenter = MainAdPresenter(this)
    /**
     * One-shot guard: it is set to false before the request is sent, and nothing here sets it back
     * to true.
     */
    private var needLoadAd = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_ad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is bound to this fragment's lifecycle so it can react to lifecycle events.
        lifecycle.addObserver(presenter)
        view.findViewById<ImageView>(R.id.image_notify).setOnClickListener(object : View.OnClickListener {
            // One helper per listener; clicks that the helper's check rejects are dropped before
            // toggling.
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                showOrHideNotification()
            }
        })
        // This covers the case where a location is already known; otherwise onLocationUpdate
        // triggers the request later.
        getAdvertising()
    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<Banner>(R.id.banner_notification).apply { startAutoPlay() }
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<Banner>(R.id.banner_notification).apply { stopAutoPlay() }
    }

    private fun initBanner(imageUrls: List<String?>) {
        requireView().findViewById<Banner>(R.id.banner_notification).apply {
            setBannerStyle(0) // 设置banner的样式
            setImageLoader(GlideImageLoader()) // 加载图片
            setImages(imageUrls) // 添加图片
            isAutoPlay(true) // 自动轮播
            setDelayTime(3000) // 设置滚动时间
            setIndicatorGravity(BannerConfig.CENTER) // 设置指示器位置（当banner模式中有指示器时）
            start()
        }
    }

    private fun showOrHideNotification() {
        // 显示隐藏通知
        val ctx = context
        if (ctx != null) {
            // The visibility of text_space acts as the toggle state: if visible, hide it, make the
            // strip unclickable and slide it out; if not, do the reverse.
            val anim = if (requireView().findViewById<TextView>(R.id.text_space).visibility == View.VISIBLE) {
                requireView().findViewById<TextView>(R.id.text_space).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.layout_notification).isClickable = false
                AnimationUtils.makeOutAnimation(ctx, true)
            } else {
                requireView().findViewById<TextView>(R.id.text_space).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.layout_notification).isClickable = true
                AnimationUtils.makeInAnimation(ctx,false)
            }
            // Keeps the strip at the animation's end position instead of snapping back when the
            // animation finishes.
            anim.fillAfter = true
            requireView().findViewById<RelativeLayout>(R.id.layout_notification).startAnimation(anim)
        }
    }


    @Receive("LOCATION_UPDATE")
    @Take(1)
    fun onLocationUpdate() {
        getAdvertising()
    }


    /**
     * Needs both a last location and needLoadAd still true. With no location yet, nothing happens
     * and the flag stays true for the next call.
     */
    private fun getAdvertising() {
        val latLng = LocationModel.lastLocation

        if (latLng != null && needLoadAd) {
            needLoadAd = false
            presenter.getAdvertising(latLng.latitude, latLng.longitude)
        }
    }

    override fun onGetAdvertisingSuccess(advertisingList: List<Advertising>) {
        // find returns only the first type-0 ad. Types 1 and 2 also drop ads without an imageId,
        // so [type 2 with an id, type 2 without one, type 1 with an id] gives 1 top ad, 1 dialog
        // ad and no splash ad.
        val splashAd: Advertising? = advertisingList.find {
            it.adType == 0
        }
        val dialogAds: List<Advertising> = advertisingList.filter {
            it.adType == 1 && !it.imageId.isNullOrEmpty()
        }
        val topAds: List<Advertising> = advertisingList.filter {
            it.adType == 2 && !it.imageId.isNullOrEmpty()
        }

        onSplashAdUpdate(splashAd)
        onTopAdUpdate(topAds)
        onDialogAdUpdate(dialogAds)
    }

    private fun onSplashAdUpdate(splashAd: Advertising?) {
        if (splashAd != null) {
            ImageModel.downloadSplashImage(splashAd)
        }
    }

    private fun onTopAdUpdate(topAds: List<Advertising>) {
        if (topAds.isNotEmpty()) {
            // Swaps the plain notification layout for the banner container, but only when there is
            // at least one top ad.
            requireView().findViewById<RelativeLayout>(R.id.rl_notification).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_notification).visibility = View.VISIBLE
            // Banner positions follow topAds' order; getOrNull turns an out-of-range position into
            // null, which showAdvertising ignores.
            requireView().findViewById<Banner>(R.id.banner_notification).setOnBannerListener { position: Int ->
                showAdvertising(topAds.getOrNull(position))
            }
            initBanner(getImageUrls(topAds))
        }
    }

    private fun onDialogAdUpdate(dialogAds: List<Advertising>) {
        if (dialogAds.isNotEmpty()) {
            lifecycleDialogHelper.show(MainAdDialog.newInstance(dialogAds))
        }
    }

    private fun showAdvertising(advertising: Advertising?) {
        val ctx = context
        if (ctx != null) {
            if (advertising != null) {
                // Ads with no usable intent are silently ignored.
                val intent = advertising.urlIntent(ctx)
                if (intent != null) {
                    startAdIntent(intent, advertising.urlNeedLogin())
                }
            }
        }
    }

    private fun startAdIntent(intent: Intent, needLogin: Boolean) {
        // 广告登录一键登录
        if (needLogin && !Glob.isLogin) {
            OnePassLoginModel.onePass(intent)
        } else {
            startActivity(intent)

        }
    }

    private fun getImageUrls(advertisingList: List<Advertising>): List<String?> {
        // URLs keep topAds' order so that banner position i maps back to topAds[i]; entries may be
        // null.
        return advertisingList.map { ImageModel.getUrlByImageId(it.imageId) }
    }

    override fun showErrMsg(message: String) {
        // Skipped when the fragment is not attached to an activity.
        activity?.let {
            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
        }
    }
}
