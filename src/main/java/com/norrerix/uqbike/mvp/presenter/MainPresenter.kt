/*
 * Presenter for the main map screen that turns each view request into an RxJava chain from one or
 * more models and sends the outcome back to the view. Every request follows the same path: build
 * the model call, pass it through addToComposite with the shared compositeDisposable, subscribe,
 * and return a Cancellable so the caller can stop that one request. Success goes to the matching
 * view callback, and most failures become a message through ErrHandler.getErrMsg and
 * view.showErrMsg. The only cached state is phoneInfoList, and onDestroy disposes the shared
 * composite at the end of the screen's life.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.maintenance.utils.ResUtil
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.errorWrapper
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.BookInfo
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.bean.PhoneInfo
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.MainContract
import com.norrerix.uqbike.mvp.model.BikeModel
import com.norrerix.uqbike.mvp.model.BookModel
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.GeoModel
import com.norrerix.uqbike.mvp.model.MessageModel
import com.norrerix.uqbike.mvp.model.ParkPointModel
import com.norrerix.uqbike.mvp.model.PhoneInfoModel
import com.norrerix.uqbike.mvp.model.ProhibitAreaModel
import com.norrerix.uqbike.mvp.model.RideModel
import com.norrerix.uqbike.mvp.model.RouteSearchModel

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith

class MainPresenter(private val view: MainContract.View) : MainContract.Presenter {
    /**
     * Phone info kept after the first successful load, so later getPhoneInfo calls emit it locally
     * instead of asking PhoneInfoModel again; it stays null while loading keeps failing.
     */
    private var phoneInfoList: List<PhoneInfo>? = null
    override fun getView(): MainContract.View {
        return view
    }

    /**
     * Shared by every request method through addToComposite and disposed in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate() {

    }

    override fun onDestroy() {
        // The isDisposed check stops dispose from being called twice when onDestroy runs more than
        // once.
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    /**
     * Queries GeoModel around the point with the given radius and passes the list straight to the
     * view; no caching or filtering happens here.
     */
    override fun getNearGeo(lat: Double, lon: Double, radius: Int): Cancellable {
        val nearGeo = GeoModel.getNearGeo(lat, lon, radius)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = { geoList ->
                            view.onGetNearGeoSuccess(geoList)
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                        })
        return nearGeo.toCancelable()
    }

    /**
     * Latitude and longitude may be null and are passed to DepositModel unchanged; the view
     * receives only the result field of the response.
     */
    override fun getDeposit(lat: Double?, lon: Double?): Cancellable {
        val disposable = DepositModel.getDeposit(lat, lon)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = { data ->
                            view.onGetDepositSuccess(data.result)
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                        }
                )
        return disposable.toCancelable();
    }

    /**
     * adAccountId may be null and is forwarded unchanged together with the search circle.
     */
    override fun getNearProhibits(adAccountId: String?, lat: Double, lon: Double, radius: Int): Cancellable {
        val nearProhibitAreas = ProhibitAreaModel.getNearProhibitAreas(adAccountId, lat, lon, radius)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = { prohibitAreaList ->
                            view.onGetNearProhibitsSuccess(prohibitAreaList)
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                        })
        return nearProhibitAreas.toCancelable()
    }

    override fun getNearParkPoints(lat: Double, lon: Double, radius: Int): Cancellable {
        val nearParkPoints = ParkPointModel.getNearParkPoints(lat, lon, radius)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = { parkPointList ->
                            view.onGetNearParkPointsSuccess(parkPointList)
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                        })
        return nearParkPoints.toCancelable()
    }

    override fun getParkPointInfo(parkPoint: ParkPoint, start: LatLng): Cancellable {
        // Zips the bike states for the park point with a walking route from start to the point's
        // latC/lonC; zip emits once both sides have emitted, and the route side goes through
        // errorWrapper and is read as data.data.
        val disposable = BikeModel.getBikeStateByPointId(parkPoint.parkPointId)
                .zipWith(RouteSearchModel.walkingSearch(start, LatLng(parkPoint.latC, parkPoint.lonC)).errorWrapper())
                .addToComposite(compositeDisposable)
                .subscribeBy({
                    // In rxkotlin, subscribeBy's first positional parameter is onError, so this
                    // lambda handles failures and onNext is the named argument below.
                    val msg = ErrHandler.getErrMsg(it)
                    view.showErrMsg(msg)
                }, onNext = { (bikeStateList, data) ->
                    view.onGetParkPointInfoSuccess(parkPoint, bikeStateList, data.data)
                })
        return disposable.toCancelable()
    }

    /**
     * Same flow as the other radius searches: bikes near the point go straight to
     * onGetNearBikesSuccess.
     */
    override fun getNearBikes(lat: Double, lon: Double, radius: Int): Cancellable {
        val nearBikes = BikeModel.getNearBikes(lat, lon, radius)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = { bikeList ->
                            view.onGetNearBikesSuccess(bikeList)
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                        })
        return nearBikes.toCancelable()
    }

    override fun getBorrowing(): Cancellable {
        // Loads the current ride, drops it when it has no machineNO, and then looks up the bike
        // state by that number; a ride without a machine number reaches neither the success nor
        // the error callback.
        val disposable = RideModel.getBorrowing()
                .filter { it.result?.machineNO != null }
                .flatMap { BikeModel.getBikeStateByUserCode(it.result?.machineNO) }
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = { response ->
                            if (response.result != null) {
                                // A present result is handed over as the borrowing state; a null
                                // result means no data came back for the bike.
                                view.onGetBorrowingSuccess(response.result)
                            } else {
                                view.showErrMsg(ResUtil.getString(R.string.terminal_did_not_upload_data))
                            }
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                        })
        return disposable.toCancelable()
    }

    /**
     * The only chain here that applies RxUtil.applySchedulers itself; the callback is invoked once
     * with the route on success, or once with null after an error.
     */
    override fun routeSearch(start: LatLng, end: LatLng, onRouteSearchResult: (IRouteLine?) -> Unit): Cancellable {
        val disposable = RouteSearchModel.walkingSearch(start, end)
                .compose(RxUtil.applySchedulers<IRouteLine>())
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = { result ->
                            view.onRouteSearchSuccess(result)
                            onRouteSearchResult(result)
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                            onRouteSearchResult(null)
                        })
        return disposable.toCancelable()
    }

    override fun getPhoneInfo(): Cancellable {
        // Elvis binds looser than the call chain, so map applies only to the PhoneInfoModel
        // branch; with a cached list, Observable.just(list) is emitted instead.
        return (phoneInfoList?.run { Observable.just(this) } ?: PhoneInfoModel.getPhoneInfo()
                .map { it.toPhoneInfoList() })
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            phoneInfoList = it
                            view.onGetPhoneInfoSuccess(phoneInfoList)
                        },
                        onError = {
                            view.onGetPhoneInfoSuccess(null)
                        })
                .toCancelable()
    }

    override fun getUnreadMessageCount(): Cancellable {
        // Counts messages with state UNREAD and a null second filter; the empty onError means
        // failures leave the view unchanged without a message.
        return MessageModel.getMessageCount(Constant.MessageState.UNREAD, null)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            view.onGetUnreadMessageCount(it)
                        },
                        onError = {

                        })
                .toCancelable()
    }

    /**
     * Books the bike and then always fetches the book info, zipping the wrapped booking result
     * with it so both come in one emission.
     */
    override fun bookBike(userCode: String?): Cancellable {
        return BookModel.bookBike(userCode)
                .errorWrapper()
                .flatMap {
                    // Wrapping the booking result in just() lets zipWith pair it with the
                    // getBookInfo result; the first element carries a possible throwable and the
                    // second carries data.
                    Observable.just(it)
                            .zipWith(BookModel.getBookInfo().errorWrapper())
                }
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            val error = it.first.throwable
                            val data = it.second.data
                            if (data?.result != null) {
                                // Book info is shown first when present, then any booking error,
                                // so one emission can update the booking and show an error
                                // together.
                                view.onGetBookInfoSuccess(data.result)
                            }
                            if (error != null) {
                                val errMsg = ErrHandler.getErrMsg(error)
                                view.showErrMsg(errMsg)
                            }
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                        })
                .toCancelable()
    }

    /**
     * Only completion matters here: on success the view receives null as book info.
     */
    override fun cancelBookBike(): Cancellable {
        return BookModel.cancelBookBike()
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onComplete = {
                            view.onGetBookInfoSuccess(null)
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                        })
                .toCancelable()
    }

    /**
     * Passes the result of the current book info straight to the view, which may be null.
     */
    override fun getBookInfo(): Cancellable {
        return BookModel.getBookInfo()
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = { data ->
                            view.onGetBookInfoSuccess(data.result)
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                        })
                .toCancelable()
    }

    /**
     * Sends control command "9" for the given userCode; the success text also goes through
     * showErrMsg, the same channel used for errors.
     */
    override fun findBike(userCode: String?): Cancellable {
        return RideModel.sendCtrlCommand(userCode, "9")
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onComplete = {
                            view.showErrMsg(ContextUtil.getContext().getString(R.string.command_send_success))
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                        })
                .toCancelable()
    }

    /**
     * Looks up the state of the booked bike by the booking's userCode.
     */
    override fun getBookBikeState(bookInfo: BookInfo): Cancellable {
        return BikeModel.getBikeStateByUserCode(bookInfo.userCode)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            if (it.result != null)
                                view.onGetBookBikeStateSuccess(it.result)
                            else {
                                // Same fallback text as getBorrowing, used when the state response
                                // has no result.
                                view.showErrMsg(ResUtil.getString(R.string.terminal_did_not_upload_data))
                            }
                        },
                        onError = { e ->
                            val errMsg = ErrHandler.getErrMsg(e)
                            view.showErrMsg(errMsg)
                        })
                .toCancelable()
    }
}
