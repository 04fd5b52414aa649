/*
 * Application entry point that does its setup only in the process whose name matches a fixed
 * package name. In that process it stores the application context in a static field and
 * initializes the BLE library, the debugging bridge, the event bus, analytics and login helpers.
 * Other processes of the app skip all of this, so code running there must not read App.context,
 * which stays uninitialized.
 */
package com.norrerix.uqbike

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils

import androidx.multidex.MultiDexApplication

import com.facebook.stetho.Stetho
import com.lsxiao.apollo.core.Apollo
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.uqbike.ble.SecretProtocolAdapter
import com.norrerix.uqbike.mvp.model.OnePassLoginModel
import com.norrerix.uqbike.mvp.model.TrackEventModel
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import io.reactivex.android.schedulers.AndroidSchedulers

class App : MultiDexApplication() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        if (!isMainProcess()) {
            return
        }
        context = applicationContext
        ContextUtil.init(this)
        TbitBle.initialize(this, SecretProtocolAdapter())
        Stetho.initializeWithDefaults(this)
        // Apollo is initialized with the main-thread scheduler before TrackEventModel is bound to
        // it at the end of onCreate.
        Apollo.init(AndroidSchedulers.mainThread(), this)
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(applicationContext, 1, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        OnePassLoginModel.init()
        Apollo.bind(TrackEventModel)
    }

    private fun isMainProcess(): Boolean {
        val pid = Process.myPid()
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        // Scans the running processes for the current pid; if none matches, processName stays
        // empty and the check returns false.
        am.runningAppProcesses.forEach {
            if (it.pid == pid) {
                processName = it.processName
            }
        }
        return TextUtils.equals("com.norrerix.daha", processName)
    }
}
