/*
 * Update contract: the View is also a DownloadCallback and receives an Update with a url and its
 * UpdateDesc, while the Presenter declares nothing beyond BasePresenter<View>.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.maintenance.download.DownloadCallback
import com.norrerix.smartbike.bean.Update
import com.norrerix.smartbike.bean.UpdateDesc
import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView

interface UpdateContract {
    interface View : BaseView, DownloadCallback {
        fun onGetUpdateDesc(update: Update, url: String, updateDesc: UpdateDesc)
    }
    interface Presenter : BasePresenter<View>
}
