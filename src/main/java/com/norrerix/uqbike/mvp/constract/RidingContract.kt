/*
 * In-ride contract: the Presenter serves map data (deposit, park points, geo areas, prohibited
 * areas), unread messages and phone info, and drives ride actions: returning the bike, continuing
 * the ride, a temporary stop, and routing. Every Presenter call returns a Cancellable. The View
 * gets status updates, success and failure callbacks for returning, and routes. Several View
 * members, such as contactCustomer and onClickRouteToNearestParkPoint, carry no result data at
 * all.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.bean.ParkInfo
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.bean.PhoneInfo
import com.norrerix.uqbike.bean.ProhibitArea
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.functions.Cancellable

interface RidingContract {
    /**
     * Extends BaseContextView instead of BaseView, as the View in UnlockPageContract also does.
     */
    interface View : BaseContextView {
        fun onGetDepositSuccess(adDeposit: AdDeposit?)
        fun onGetNearParkPointsSuccess(parkPoints: List<ParkPoint>)
        fun onGetNearGeoSuccess(geoList: List<Geo>)
        fun onGetUnreadMessageCount(unreadCount: Int)
        fun onGetPhoneInfoSuccess(phoneInfoList: List<PhoneInfo>?)
        fun onGetNearProhibitsSuccess(prohibitAreas: List<ProhibitArea>)
        /**
         * ParkInfo may be null, while the riding record and bike state are always supplied.
         */
        fun onRidingStatusUpdate(
            ridingRecord: RidingRecord,
            bikeState: BikeState,
            parkInfo: ParkInfo?
        )
        /**
         * The final riding record handed over on success may be null, so the View must not assume
         * it is present.
         */
        fun onReturnVehicleSuccess(lastRidingRecord: RidingRecord?)
        //续骑成功
        fun onContinueRideSuccess()
        // 临时停车成功
        // @param sound 是否声控锁车
        // @param startTime 临时锁车开始计费的时间戳
        fun onTempStopSuccess(sound: Boolean, startTime: Long?)
        /**
         * Failure to return the bike is reported with a nullable message, through a callback
         * separate from showOpErrMsg.
         */
        fun onReturnVehicleFail(err: String?)

        /**
         * Pairs the chosen park point with its route; both arguments are non-null, unlike the
         * nullable route in MainContract's park-point callback.
         */
        fun onRouteToNearestParkPointSuccess(parkPoint: ParkPoint, routeLine: IRouteLine)
        fun onRouteSearchSuccess(routeLine: IRouteLine)
        fun contactCustomer()
        fun onClickRouteToNearestParkPoint()
        /**
         * 什么记录都没有
         * **/
        fun noRecord(msg: String?)
        fun showOpErrMsg(message: String?)
    }

    interface Presenter : BasePresenter<View> {
        fun getDeposit(lat: Double?, lon: Double?): Cancellable
        fun getNearParkPoints(lat: Double, lon: Double, radius: Int): Cancellable
        fun getNearGeo(lat: Double, lon: Double, radius: Int): Cancellable
        fun getUnreadMessageCount(): Cancellable
        fun getPhoneInfo(): Cancellable
        /**
         * The account id is nullable, while the area is given by the coordinates and the integer
         * radius.
         */
        fun getNearProhibits(adAccountId: String?, lat: Double, lon: Double, radius: Int): Cancellable
        //还车
        fun returnBike(): Cancellable
        //续骑
        fun continueRide(): Cancellable
        //临时停车
        fun tempStop(): Cancellable
        /**
         * Unlike MainContract.routeSearch, this takes no result lambda, so the View's
         * onRouteSearchSuccess is the declared channel for the route.
         */
        fun routeSearch(start: LatLng, end: LatLng): Cancellable
        //引到最近停车点
        fun routeToNearestParkPoint(): Cancellable
    }
}
