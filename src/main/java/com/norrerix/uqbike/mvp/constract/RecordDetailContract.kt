/*
 * Track-history contract: the Presenter requests tracks for a machine id between a start and an
 * end time, all passed as nullable strings, and the View receives the Track list.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.Track
import com.norrerix.uqbike.functions.Cancellable

interface RecordDetailContract {
    interface View : BaseView {
        fun onGetHistoryTrackSuccess(tracks: List<Track>)
    }
    interface Presenter : BasePresenter<View> {
        fun getHistoryTrack(machineId: String?, startTime: String?, endTime: String?): Cancellable
    }
}
