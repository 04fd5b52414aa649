/*
 * Main-screen contract covering nearby bikes, park points, geo areas, prohibited areas, unread
 * messages, deposit, phone info, booking and route search. Every Presenter call returns a
 * Cancellable and takes coordinates, a ParkPoint, a BookInfo or a user code; the View receives
 * lists or single beans through its callbacks. Booking spans several calls: bookBike and
 * cancelBookBike change the booking, while getBookInfo and getBookBikeState read it.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.bean.BookInfo
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.bean.PhoneInfo
import com.norrerix.uqbike.bean.ProhibitArea
import com.norrerix.uqbike.functions.Cancellable

interface MainContract {
    interface View : BaseView {
        fun onGetDepositSuccess(adDeposit: AdDeposit?)
        fun onGetNearBikesSuccess(bikeStates: List<BikeState>)
        fun onGetNearParkPointsSuccess(parkPoints: List<ParkPoint>)
        fun onGetNearGeoSuccess(geoList: List<Geo>)
        fun onGetUnreadMessageCount(unreadCount: Int)
        /**
         * The route argument is nullable while the park point and the bike list are not, so the
         * View must cope with a park point shown without a route.
         */
        fun onGetParkPointInfoSuccess(
            parkPoint: ParkPoint,
            bikeStates: List<BikeState>,
            routeLine: IRouteLine?
        )
        fun onRouteSearchSuccess(routeLine: IRouteLine)
        fun onGetBookBikeStateSuccess(bikeState: BikeState)
        fun onGetBookInfoSuccess(bookInfo: BookInfo?)
        fun onGetBorrowingSuccess(bikeState: BikeState)
        fun onGetPhoneInfoSuccess(phoneInfoList: List<PhoneInfo>?)
        fun onGetNearProhibitsSuccess(prohibitAreas: List<ProhibitArea>)
    }

    interface Presenter : BasePresenter<View> {
        fun getNearBikes(lat: Double, lon: Double, radius: Int): Cancellable
        fun getNearParkPoints(lat: Double, lon: Double, radius: Int): Cancellable
        fun getNearGeo(lat: Double, lon: Double, radius: Int): Cancellable
        fun getUnreadMessageCount(): Cancellable
        fun getDeposit(lat: Double?, lon: Double?): Cancellable
        /**
         * Takes a start point as well as the park point, so the result delivered to
         * onGetParkPointInfoSuccess can include a route from that start.
         */
        fun getParkPointInfo(parkPoint: ParkPoint, start: LatLng): Cancellable
        /**
         * Besides returning a Cancellable, the route result is handed to the supplied lambda,
         * which accepts null, whereas onRouteSearchSuccess on the View takes only a non-null
         * IRouteLine.
         */
        fun routeSearch(start: LatLng, end: LatLng, onRouteSearchResult: (routeLine: IRouteLine?) -> Unit): Cancellable
        fun bookBike(userCode: String?): Cancellable
        fun cancelBookBike(): Cancellable
        fun findBike(userCode: String?): Cancellable
        /**
         * Requires an existing BookInfo, such as one delivered by onGetBookInfoSuccess, which may
         * itself deliver null and so must be checked first.
         */
        fun getBookBikeState(bookInfo: BookInfo): Cancellable
        fun getBookInfo(): Cancellable
        fun getBorrowing(): Cancellable
        fun getPhoneInfo(): Cancellable
        /**
         * The only area query here that takes a nullable account id alongside coordinates and an
         * integer radius.
         */
        fun getNearProhibits(adAccountId: String?, lat: Double, lon: Double, radius: Int): Cancellable
    }
}
