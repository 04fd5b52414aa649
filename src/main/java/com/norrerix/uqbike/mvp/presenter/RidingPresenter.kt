/*
 * Drives the riding screen: it polls the bike state, the current borrowing record and park info,
 * loads map data around the rider, and runs the return, temporary-stop and continue-ride
 * operations. Map and lookup methods each subscribe once and hand either the result or an
 * ErrHandler message to the RidingContract.View. The three ride operations build a graph of step
 * objects, linking result codes of one step to the next step, then start the first step and turn
 * the final code into one view call. Plain streams are tied to compositeDisposable and step chains
 * to compositeCancellable, and onDestroy releases both. Each successful status poll overwrites
 * bikeState, which the later operations read.
 */
package com.norrerix.uqbike.mvp.presenter

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.norrerix.maintanenceplus.utils.TimeFormatUtil
import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.Publisher
import com.norrerix.maintenance.utils.ResUtil
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.maintenance.utils.Timer
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.errorWrapper
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.smartbike.pay.wxpay.WxPay
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.bean.DispatchInfo
import com.norrerix.uqbike.bean.ParkInfo
import com.norrerix.uqbike.bean.PhoneInfo
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.functions.CompositeCancellable
import com.norrerix.uqbike.functions.addToComposite
import com.norrerix.uqbike.mvp.constract.RidingContract
import com.norrerix.uqbike.mvp.model.BikeModel
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.GeoModel
import com.norrerix.uqbike.mvp.model.MessageModel
import com.norrerix.uqbike.mvp.model.ParkPointModel
import com.norrerix.uqbike.mvp.model.PhoneInfoModel
import com.norrerix.uqbike.mvp.model.ProhibitAreaModel
import com.norrerix.uqbike.mvp.model.RideModel
import com.norrerix.uqbike.mvp.model.RouteSearchModel
import com.norrerix.uqbike.mvp.model.TrackEventModel
import com.norrerix.uqbike.network.ErrCode
import com.norrerix.uqbike.step.BleContinueRide
import com.norrerix.uqbike.step.BleReturnBike
import com.norrerix.uqbike.step.BleTempStop
import com.norrerix.uqbike.step.Charge2ReturnStep
import com.norrerix.uqbike.step.CheckBleStateStep
import com.norrerix.uqbike.step.CheckCharge2ReturnByUserStep
import com.norrerix.uqbike.step.CheckDispatchByUserStep
import com.norrerix.uqbike.step.CheckInParkPointByUserStep
import com.norrerix.uqbike.step.CheckInParkPointStep
import com.norrerix.uqbike.step.CheckPositionAccuracyStep
import com.norrerix.uqbike.step.CheckUseBleByUserStep
import com.norrerix.uqbike.step.GetDispatchInfoStep
import com.norrerix.uqbike.step.GetLasRidingRecordStep
import com.norrerix.uqbike.step.GetParkInfoStep
import com.norrerix.uqbike.step.GetSecretKeyInfoStep
import com.norrerix.uqbike.step.HandleDispatchInfoStep
import com.norrerix.uqbike.step.MapStep
import com.norrerix.uqbike.step.NetContinueRide
import com.norrerix.uqbike.step.NetReturnBike
import com.norrerix.uqbike.step.NetTempStopRide
import com.norrerix.uqbike.step.SendLocationStep
import com.norrerix.uqbike.step.callback.StatisticsTimeCallback
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import java.util.concurrent.TimeUnit

/**
 * bikeState is public and mutable: getRidingStatus replaces it with each fresh result, and the
 * ride operations take userCode from whatever value it holds when they are called.
 */
class RidingPresenter(
    private val view: RidingContract.View,
    private val activity: AppCompatActivity,
    var bikeState: BikeState
) : RidingContract.Presenter {

    override fun getView() = view

    /**
     * Holds the Rx streams started by the map, lookup and status methods, so onDestroy can dispose
     * them together.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Holds the step chains started by returnBike, tempStop and continueRide; onDestroy cancels
     * them.
     */
    private val compositeCancellable: CompositeCancellable = CompositeCancellable()

    /**
     * getRidingStatus is the source behind this publisher, and getRidingStatusNow is the only
     * caller of publish.
     */
    private val publisher: Publisher<Long, Triple<BikeState?, RidingRecord?, ParkInfo?>> =
        Publisher { getRidingStatus() }

    // Polls the riding status every 10 seconds while resumed
    private val timer = Timer(0, 10, TimeUnit.SECONDS, { getRidingStatusNow() })

    /**
     * Built once per presenter from the activity and used only by Charge2ReturnStep in the return
     * flow.
     */
    private val wxPay: WxPay = WxPay(activity)

    /**
     * onResume and onPause run only when this presenter is added as an observer of a Lifecycle;
     * they start and stop the polling timer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        timer.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        timer.stop()
    }

    /**
     * The isDisposed guard lets onDestroy run more than once without disposing the composite
     * twice.
     */
    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        compositeCancellable.cancel()
    }

    override fun onCreate() {

    }

    /**
     * Both the timer and outside callers use this entry point; tag is passed through to the
     * publisher unchanged.
     */
    fun getRidingStatusNow(tag: String? = null): Observable<Triple<BikeState?, RidingRecord?, ParkInfo?>> {
        return publisher.publish(1, tag)
    }

    /**
     * The three requests are zipped, so the result is a pair nested in a pair: first.first is the
     * bike state, first.second is the borrowing record and second is the park info.
     */
    private fun getRidingStatus(): Observable<Triple<BikeState?, RidingRecord?, ParkInfo?>> {
        return BikeModel.getBikeStateByUserCode(bikeState.userCode).errorWrapper()
            .zipWith(RideModel.getBorrowing().errorWrapper())
            .zipWith(RideModel.getParkInfo().errorWrapper())
            .filter { it.first.first.throwable == null && it.first.second.throwable == null }
            .addToComposite(compositeDisposable)
            .map {
                // The filter above drops an emission only when the bike-state or borrowing request
                // failed, so a failed park-info request still gets through and its slot is read as
                // null here.
                Triple(
                    it.first.first.data?.result,
                    it.first.second.data?.result,
                    it.second.data?.result
                )
            }.doOnNext {
                val bs = it.first
                val rr = it.second
                val pi = it.third

                // A missing bike state or record is treated as the ride having ended, so the view
                // shows the no-record message and bikeState keeps its old value.
                if (bs == null || rr == null) {
                    view.noRecord(ResUtil.getString(R.string.has_not_ride_record))
                } else {
                    bikeState = bs
                    view.onRidingStatusUpdate(rr, bs, pi)
                }
            }
    }

    /**
     * This and the next three lookups share one pattern: a single subscription tied to
     * compositeDisposable, success passed straight to the view, and any error shown as
     * ErrHandler's message.
     */
    override fun getNearGeo(lat: Double, lon: Double, radius: Int): Cancellable {
        return GeoModel.getNearGeo(lat, lon, radius)
            .addToComposite(compositeDisposable)
            .subscribeBy(
                onNext = { view.onGetNearGeoSuccess(it) },
                onError = { view.showErrMsg(ErrHandler.getErrMsg(it)) }
            ).toCancelable()
    }

    override fun getDeposit(lat: Double?, lon: Double?): Cancellable {
        return DepositModel.getDeposit(lat, lon)
            .addToComposite(compositeDisposable)
            .subscribeBy(
                onNext = { view.onGetDepositSuccess(it.result) },
                onError = { view.showErrMsg(ErrHandler.getErrMsg(it)) }
            ).toCancelable()
    }

    override fun getNearProhibits(adAccountId: String?, lat: Double, lon: Double, radius: Int): Cancellable {
        return ProhibitAreaModel.getNearProhibitAreas(adAccountId, lat, lon, radius)
            .addToComposite(compositeDisposable)
            .subscribeBy(
                onNext = { view.onGetNearProhibitsSuccess(it) },
                onError = { view.showErrMsg(ErrHandler.getErrMsg(it)) }
            ).toCancelable()
    }

    override fun getNearParkPoints(lat: Double, lon: Double, radius: Int): Cancellable {
        return ParkPointModel.getNearParkPoints(lat, lon, radius)
            .addToComposite(compositeDisposable)
            .subscribeBy(
                onNext = { view.onGetNearParkPointsSuccess(it) },
                onError = { view.showErrMsg(ErrHandler.getErrMsg(it)) }
            ).toCancelable()
    }

    override fun routeSearch(start: LatLng, end: LatLng): Cancellable {
        return RouteSearchModel.walkingSearch(start, end)
            .compose(RxUtil.applySchedulers())
            .addToComposite(compositeDisposable)
            .subscribeBy(
                onNext = { view.onRouteSearchSuccess(it) },
                onError = { view.showErrMsg(ErrHandler.getErrMsg(it)) }
            ).toCancelable()
    }

    override fun routeToNearestParkPoint(): Cancellable {
        // Takes a local copy so the nearest-point query and the route start use the same
        // coordinates, even if a status poll replaces this.bikeState while the request is in
        // flight.
        val bikeState = this.bikeState
        return ParkPointModel.getNearestParkPoint(bikeState.latC, bikeState.lonC)
            .flatMap {
                val start: LatLng = LatLng(bikeState.latC, bikeState.lonC)
                val end: LatLng = LatLng(it.latC, it.lonC)

                // Pairs the found park point with the cycling route from the bike to it, so the
                // view gets both as first and second.
                Observable.just(it).zipWith(RouteSearchModel.bikingSearch(start, end))
            }
            .compose(RxUtil.applySchedulers())
            .addToComposite(compositeDisposable)
            .subscribeBy(
                onNext = { view.onRouteToNearestParkPointSuccess(it.first, it.second) },
                onError = { view.showErrMsg(ErrHandler.getErrMsg(it)) }
            ).toCancelable()
    }

    /**
     * Caches the phone list after the first successful load. An error leaves it null, so the next
     * call tries the network again.
     */
    private var phoneInfoList: List<PhoneInfo>? = null

    /**
     * When the cache is filled, Observable.just replays it with no request. Errors are reported as
     * a null list instead of a message.
     */
    override fun getPhoneInfo(): Cancellable {
        return (phoneInfoList?.let { Observable.just(it) }
            ?: PhoneInfoModel.getPhoneInfo().map { it.toPhoneInfoList() })
            .addToComposite(compositeDisposable)
            .subscribeBy(
                onNext = {
                    phoneInfoList = it
                    view.onGetPhoneInfoSuccess(phoneInfoList)
                },
                onError = {
                    view.onGetPhoneInfoSuccess(null)
                }).toCancelable()
    }

    /**
     * Each call builds a new RideContext and step graph, so state from an earlier attempt such as
     * dispatchInfo or parkInfo is never reused.
     */
    override fun returnBike(): Cancellable {
        val context = RideContext(bikeState.userCode)
        val statisticsTimeCallback = StatisticsTimeCallback()

        val getDispatchInfoStep = GetDispatchInfoStep()
        val handleDispatchInfoStep = HandleDispatchInfoStep()
        val netReturnBike = NetReturnBike()
        val checkCharge2ReturnByUserStep = CheckCharge2ReturnByUserStep(view)
        val charge2ReturnStep = Charge2ReturnStep(activity, wxPay)
        val checkDispatchByUserStep = CheckDispatchByUserStep(view)
        val checkPositionAccuracyStep = CheckPositionAccuracyStep()
        val getParkInfoStep = GetParkInfoStep()
        val checkInParkPointStep = CheckInParkPointStep()
        val sendLocationStep = SendLocationStep()
        val checkInParkPointByUserStep = CheckInParkPointByUserStep(view)
        val getSecretKeyInfoStep = GetSecretKeyInfoStep()
        val checkUseBleByUserStep = CheckUseBleByUserStep(
            view,
            ResUtil.getString(R.string.return_bike_by_ble)
        )
        val checkBleStateStep = CheckBleStateStep(view, com.norrerix.daha.R.id.fragment_ble_check)
        val bleReturnBike = BleReturnBike()
        val getLasRidingRecordStep = GetLasRidingRecordStep()

        // The flow begins by fetching dispatch info; only a SUCCESS result goes on to
        // handleDispatchInfoStep, which branches on the dispatch type.
        getDispatchInfoStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            handleDispatchInfoStep
        )

        // Inside a station the bike goes straight to the network return. Out of station or out of
        // area, the user must first confirm the dispatch. An unsupported type falls back to
        // checking the position and park point.
        handleDispatchInfoStep.putNextStep(
            Constant.DispatchType.IN_STATION,
            netReturnBike
        ).putNextStep(
            Constant.DispatchType.OUT_STATION,
            checkDispatchByUserStep
        ).putNextStep(
            Constant.DispatchType.OUT_AREA,
            checkDispatchByUserStep
        ).putNextStep(
            Constant.DispatchType.UNSUPPORTED,
            checkPositionAccuracyStep
        )

        checkDispatchByUserStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            netReturnBike
        )

        // A failed accuracy check and a failed park-point check both go to sendLocationStep, whose
        // success again leads to netReturnBike.
        checkPositionAccuracyStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            checkInParkPointStep
        ).putNextStep(
            Constant.ErrCode.FAILED,
            sendLocationStep
        )

        checkInParkPointStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            checkInParkPointByUserStep
        ).putNextStep(
            Constant.ErrCode.FAILED,
            sendLocationStep
        )

        sendLocationStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            netReturnBike
        )

        // A factory, so the branch is chosen when a return fails, from the context.dispatchInfo
        // that GetDispatchInfoStep has set by then.
        val continueNext = {
            if (needCheckPositionAccuracy(context.dispatchInfo)) {
                checkPositionAccuracyStep
            } else {
                getSecretKeyInfoStep
            }
        }

        // The three failure codes that share continueNext fall back to the BLE return, or to the
        // position checks when needCheckPositionAccuracy is true. Those checks can lead through
        // sendLocationStep back to netReturnBike.
        netReturnBike.putNextStep(
            ErrCode.NOFINISH_TEMP_STOP,
            getParkInfoStep
        ).putNextStep(
            ErrCode.OPERATE_TIMEOUT,
            continueNext
        ).putNextStep(
            ErrCode.NOT_IN_PARKING_POINT,
            continueNext
        ).putNextStep(
            ErrCode.NOT_OUT_PROHIBIT_AREA,
            continueNext
        ).putNextStep(
            ErrCode.INSUFFICIENT_BALANCE,
            checkCharge2ReturnByUserStep
        ).putNextStep(
            Constant.ErrCode.SUCCESS,
            getLasRidingRecordStep
        )

        // An insufficient balance asks the user before Charge2ReturnStep pays through wxPay; a
        // timeout in that payment falls back the same way as a timed-out network return.
        checkCharge2ReturnByUserStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            charge2ReturnStep
        )

        charge2ReturnStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            getLasRidingRecordStep
        ).putNextStep(
            ErrCode.OPERATE_TIMEOUT,
            continueNext
        )

        // After the park info has been loaded into the context, MapStep passes NOFINISH_TEMP_STOP
        // on, so the callback can read context.parkInfo.
        getParkInfoStep.putNextStep(Constant.ErrCode.SUCCESS, MapStep(ErrCode.NOFINISH_TEMP_STOP))

        checkInParkPointByUserStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            getSecretKeyInfoStep
        )

        getSecretKeyInfoStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            checkUseBleByUserStep
        )

        checkUseBleByUserStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            checkBleStateStep
        )

        checkBleStateStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            bleReturnBike
        )

        bleReturnBike.putNextStep(
            Constant.ErrCode.SUCCESS,
            getLasRidingRecordStep
        )

        // The bike has already been returned at this point, so a failed fetch of the last riding
        // record is mapped to SUCCESS; context.lastRidingResult may then be empty.
        getLasRidingRecordStep.putNextStep(
            Constant.ErrCode.FAILED,
            MapStep(Constant.ErrCode.SUCCESS)
        )

        // statisticsTimeCallback is passed to the chain here and read again in the SUCCESS branch
        // to report how long the return took.
        return getDispatchInfoStep.execute(
            context,
            statisticsTimeCallback,
            { _, code, msg ->
                val isBleErrCode = ErrHandler.isBleErrCode(code)
                val realErrCode = ErrHandler.getRealErrCode(code)

                when {
                    // BLE codes are checked first, so a BLE failure always asks the user to
                    // contact support, whatever its real code is.
                    isBleErrCode -> {
                        view.contactCustomer()
                    }
                    // A temporary stop that is still open shows the temp-stop state again, with
                    // the park info's start time turned into epoch milliseconds, or null.
                    realErrCode == ErrCode.NOFINISH_TEMP_STOP -> {
                        val parkInfo = context.parkInfo
                        val instructTime = parkInfo?.startTime
                        view.onTempStopSuccess(true, parseDateTime(instructTime))
                    }
                    realErrCode == ErrCode.NO_BORROWED_RECORD -> {
                        view.noRecord(msg)
                    }
                    realErrCode == Constant.ErrCode.ROUTE_TO_NEAREST_PARK_POINT -> {
                        view.onClickRouteToNearestParkPoint()
                    }
                    realErrCode == Constant.ErrCode.SUCCESS -> {
                        view.onReturnVehicleSuccess(context.lastRidingResult)
                        // Timing is reported only after a successful return.
                        trackEventTime(context.userCode, Constant.EventType.RETURN_BIKE, statisticsTimeCallback)
                    }
                    else -> {
                        view.onReturnVehicleFail(msg)
                    }
                }
            }
        ).addToComposite(compositeCancellable)
    }

    /**
     * Reports the timing and ignores the outcome; the empty onError keeps a tracking failure from
     * reaching the UI.
     */
    private fun trackEventTime(userCode: String?, type: Int, statisticsTimeCallback: StatisticsTimeCallback) {
        TrackEventModel.trackEventTime(
            userCode, type,
            statisticsTimeCallback.startTime,
            statisticsTimeCallback.endTime,
            statisticsTimeCallback.time
        ).subscribeBy(onError = {})
    }

    /**
     * Returns null for a null input and for any string that cannot be parsed, so one bad startTime
     * never throws into the step callback.
     */
    private fun parseDateTime(dateTime: String?): Long? {
        return try {
            dateTime?.let { TimeFormatUtil.parseDateTime(dateTime)?.time }
        } catch (e: Exception) {
            null
        }

    }

    // Dispatch types 3 and 4 skip the position accuracy check
    private fun needCheckPositionAccuracy(dispatchInfo: DispatchInfo?): Boolean {
        // A null dispatchInfo gives a null type, which is not in the list, so the check is
        // required.
        val dispatchType = dispatchInfo?.type

        val autoDispatchList = listOf(Constant.DispatchType.OUT_AREA, Constant.DispatchType.OUT_STATION)

        // For example, OUT_STATION gives false, so continueNext goes straight to
        // getSecretKeyInfoStep; IN_STATION or UNSUPPORTED gives true and leads to
        // checkPositionAccuracyStep.
        return !(dispatchType in autoDispatchList)
    }

    /**
     * The network stop comes first; only an OPERATE_TIMEOUT sends the flow through the secret key,
     * the user's BLE prompt, the BLE state check and then the BLE stop.
     */
    override fun tempStop(): Cancellable {
        val context = RideContext(bikeState.userCode)
        val netTempStopRide = NetTempStopRide()
        val getSecretKeyInfoStep = GetSecretKeyInfoStep()
        val checkUseBleByUserStep = CheckUseBleByUserStep(
            view,
            ResUtil.getString(R.string.temp_stop_by_ble)
        )
        val checkBleStateStep = CheckBleStateStep(view, com.norrerix.daha.R.id.fragment_ble_check)
        val bleTempStop = BleTempStop()

        netTempStopRide.putNextStep(
            ErrCode.OPERATE_TIMEOUT,
            getSecretKeyInfoStep
        )

        getSecretKeyInfoStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            checkUseBleByUserStep
        )

        checkUseBleByUserStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            checkBleStateStep
        )

        checkBleStateStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            bleTempStop
        )

        // tempStop starts its chain without a timing callback, so nothing is tracked for this
        // operation.
        return netTempStopRide.execute(context) { _, code, msg ->
            when {
                ErrHandler.isBleErrCode(code) -> {
                    view.showOpErrMsg(msg)
                }
                ErrHandler.getRealErrCode(code) == Constant.ErrCode.SUCCESS -> {
                    // The stop time shown is the device's current time, not a time from the
                    // server.
                    view.onTempStopSuccess(true, System.currentTimeMillis())
                }
                // Both no-ride and no-temp-stop results mean there is nothing to pause, so both
                // lead to the no-record screen.
                ErrHandler.getRealErrCode(code) == ErrCode.NO_RIDING_RECORD -> {
                    view.noRecord(msg)
                }
                ErrHandler.getRealErrCode(code) == ErrCode.NO_TEMP_STOP_RECORD -> {
                    view.noRecord(msg)
                }
                else -> {
                    view.showOpErrMsg(msg)
                }
            }
        }.addToComposite(compositeCancellable)
    }

    /**
     * Same shape as tempStop: a network request first, with the BLE path used only after an
     * OPERATE_TIMEOUT.
     */
    override fun continueRide(): Cancellable {
        val context = RideContext(bikeState.userCode)
        val netContinueRide = NetContinueRide()
        val getSecretKeyInfoStep = GetSecretKeyInfoStep()
        val checkUseBleByUserStep = CheckUseBleByUserStep(
            view,
            ResUtil.getString(R.string.keep_going_by_ble)
        )
        val checkBleStateStep = CheckBleStateStep(view, com.norrerix.daha.R.id.fragment_ble_check)
        val bleContinueRide = BleContinueRide()

        netContinueRide.putNextStep(
            ErrCode.OPERATE_TIMEOUT,
            getSecretKeyInfoStep
        )

        getSecretKeyInfoStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            checkUseBleByUserStep
        )

        checkUseBleByUserStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            checkBleStateStep
        )

        checkBleStateStep.putNextStep(
            Constant.ErrCode.SUCCESS,
            bleContinueRide
        )

        // The order matters here as well: BLE codes are checked before the real code, so they are
        // always shown as an operation error.
        return netContinueRide.execute(context) { _, code, msg ->
            when {
                ErrHandler.isBleErrCode(code) -> {
                    view.showOpErrMsg(msg)
                }
                ErrHandler.getRealErrCode(code) == Constant.ErrCode.SUCCESS -> {
                    view.onContinueRideSuccess()
                }
                ErrHandler.getRealErrCode(code) == ErrCode.NO_RIDING_RECORD -> {
                    view.noRecord(msg)
                }
                else -> {
                    view.showOpErrMsg(msg)
                }
            }
        }.addToComposite(compositeCancellable)
    }

    /**
     * Any error is ignored, so the unread count simply stays as it was when the request fails.
     */
    override fun getUnreadMessageCount(): Cancellable {
        return MessageModel.getMessageCount(Constant.MessageState.UNREAD, null)
            .addToComposite(compositeDisposable)
            .subscribeBy(
                onNext = { view.onGetUnreadMessageCount(it) },
                onError = { }
            ).toCancelable()
    }
}
