/*
 * Runs a splash screen that counts down from TIME_DURATION seconds on the skip label and then
 * opens MainActivity, unless the user skips first. If ImageModel holds a splash ad, its image is
 * shown, and tapping it stops the countdown and launches the ad's intent. Ads that need login go
 * through OnePassLoginModel when not logged in; otherwise they start for result, and
 * onActivityResult moves on to MainActivity. A location request, followed by a deposit request, is
 * fired on creation in parallel. countdownDisposable is shared by the countdown, the ad click and
 * onDestroy, so whichever stops it first ends the automatic navigation.
 */
package com.norrerix.uqbike.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.norrerix.maintenance.utils.fullScreen
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.Advertising
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.ImageModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.OnePassLoginModel
import com.peltania.plugin.ClickAntiShakeHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.activity_splash.*

import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    companion object {
        // 开屏广告请求码
        private const val REQUEST_AD = 1
    }

    /**
     * Number of seconds the countdown starts from; with 3 the label shows 3, 2, 1, 0.
     */
    private val TIME_DURATION = 3L
    private var countdownDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 不是任务栈根且从桌面图标启动时，直接关闭
        if (!isTaskRoot) {
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                val action = intent.action
                if (Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        fullScreen()
        setContentView(R.layout.activity_splash)
        text_skip.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View?) {
                if (!clickHelper.check(view)) return
                toMainActivity()
            }
        })
        text_version.text = "v2.1.0"
        startCountdown(TIME_DURATION)
        handleSplashAd()
        getAdDeposit()
    }

    override fun onDestroy() {
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * 开始倒计时
     */
    private fun startCountdown(time: Long) {
        countdownDisposable?.apply {
            //如果没有被释放或者清除掉，就先释放掉
            if (!isDisposed) {
                dispose()
            }
        }
        countdownDisposable = Observable
            .interval(0, 1, TimeUnit.SECONDS)
            .map {
                // interval emits 0, 1, 2, 3 starting immediately, so with time = 3 this maps to 3,
                // 2, 1, 0.
                time - it
            }
            .takeUntil { it <= 0L }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext =
                {
                    onCountDown(it)
                }
            )
    }

    /**
     * 倒计时
     */
    private fun onCountDown(time: Long) {
        // The skip string is formatted with the remaining seconds.
        text_skip.text = getString(R.string.skip, time)
        if (time == 0L) {
            toMainActivity()
        }
    }

    /**
     * 进入主页面
     */
    private fun toMainActivity() {
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    /**
     * 处理开屏广告
     */
    private fun handleSplashAd() {
        // With no ad, the image stays empty and has no click listener, but the countdown still
        // runs to MainActivity.
        val splashAd = ImageModel.splashAd ?: return
        showAdImage(splashAd)
        setAdClickListener(splashAd)
    }

    /**
     * 显示广告图片
     */
    private fun showAdImage(splashAd: Advertising) {
        val imageFile = ImageModel.getSplashImageFile(splashAd.imageId)
        // Both memory and disk caching are disabled, so the ad file is decoded afresh on each
        // launch.
        Glide.with(this)
                .load(imageFile)
                .apply(RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop())
                .into(image_splash)
    }

    /**
     * 广告图片设置可点击
     */
    private fun setAdClickListener(splashAd: Advertising) {
        image_splash.setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View?) {
                if (!clickHelper.check(view)) return
                val intent = splashAd.urlIntent(this@SplashActivity)
                // A null intent leaves the click without effect, and the countdown keeps running.
                if (intent != null) {
                    //停止计时检测
                    countdownDisposable?.dispose()
                    startAdIntent(intent, splashAd.urlNeedLogin())
                }
            }
        })
    }

    private fun startAdIntent(intent: Intent, urlNeedLogin: Boolean) {
        if (urlNeedLogin && !Glob.isLogin) {
            // URL需要登录，而现在没有登录
            OnePassLoginModel.onePass(intent)
        } else {
            // Started for result so that coming back from the ad continues to MainActivity through
            // onActivityResult.
            startActivityForResult(intent, REQUEST_AD)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code and result code leads to MainActivity.
        toMainActivity()
    }

    /**
     * 定位后获取押金信息
     */
    private fun getAdDeposit() {
        // Both errors are ignored, and the deposit response isn't read here; only the requests are
        // made.
        val locationObservable = LocationModel.requestLocation()
        locationObservable.subscribeBy(
                onError = {
                },
                onNext = {
                    DepositModel.getDeposit(it.latitude, it.longitude).subscribeBy(
                            onError = {
                            }
                    )
                }
        )
    }
}
