/*
 * Drives the screen shown during an active ride: a map with the rented bike, nearby park points or
 * prohibited areas and geo fences, a top sheet with ride details, and buttons for temporary stop,
 * continue and return. It implements RidingContract.View, so user actions call RidingPresenter
 * methods and results come back through the on...Success and error callbacks, which update the map
 * delegates owned by MainMapFragment. Refresh requests go through a PublishSubject sampled once
 * per second, so bursts of map-center changes cause at most one load per second. The deposit
 * result picks the mode: modelType 1 loads prohibited areas and hides search, anything else loads
 * park points. The flags canUpdateBikeOnMap and needAutoZoomMap control whether ride-status
 * updates may move the camera.
 */
package com.norrerix.uqbike.activity

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.maintenance.utils.PhoneUtil
import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.maintanenceplus.utils.TimeFormatUtil
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.bean.ParkInfo
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.bean.PhoneInfo
import com.norrerix.uqbike.bean.ProhibitArea
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.behavior.TopSheetBehavior
import com.norrerix.uqbike.delegate.BikeMapDelegate
import com.norrerix.uqbike.delegate.GeoMapDelegate
import com.norrerix.uqbike.delegate.ParkPointWithRangeMapDelegate
import com.norrerix.uqbike.delegate.ProhibitAreaWithRangeMapDelegate
import com.norrerix.uqbike.delegate.RouteLineMapDelegate
import com.norrerix.uqbike.dialog.BillingDetailsDialog
import com.norrerix.uqbike.dialog.CarOperationDialog
import com.norrerix.uqbike.dialog.CustomPhoneCallDialog
import com.norrerix.uqbike.dialog.UserHelpBottomSheep
import com.norrerix.uqbike.fragment.ContextViewFragment
import com.norrerix.uqbike.fragment.MainMapFragment
import com.norrerix.uqbike.fragment.RidingInfoFragment
import com.norrerix.uqbike.mvp.constract.RidingContract
import com.norrerix.uqbike.mvp.presenter.RidingPresenter
import com.norrerix.uqbike.utils.MediaPlayUtils
import com.peltania.plugin.ClickAntiShakeHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.reflect.KFunction
import kotlinx.android.synthetic.main.activity_riding.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.longToast
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RidingActivity : BaseActivity(), RidingContract.View, BillingDetailsDialog.ReturnBikeListener {
    private var searchMenu: MenuItem? = null
    /**
     * Supplied by createIntent; read lazily from the launching intent's extras.
     */
    private val bikeState: BikeState by bindExtra(EXTRA_BIKE_STATE)
    /**
     * Built on first access, which is the addObserver call in onCreate, so the presenter receives
     * this activity's lifecycle events from the start.
     */
    private val presenter by lazy{ RidingPresenter(this, this, bikeState) }

    private val userHelpBottomSheep = UserHelpBottomSheep()
    /**
     * Requires the layout set in onCreate; the !! calls throw if the fragment or its view is
     * absent.
     */
    private val ridingInfoBehavior by lazy { TopSheetBehavior.from(supportFragmentManager.findFragmentById(R.id.riding_info_fragment)!!.view!!) }
    private val contextViewFragment by lazy { supportFragmentManager.findFragmentById(R.id.fragment_context_view) as ContextViewFragment }
    private val ridingInfoFragment by lazy { supportFragmentManager.findFragmentById(R.id.riding_info_fragment) as RidingInfoFragment }
    private val mainMapFragment by lazy { supportFragmentManager.findFragmentById(R.id.main_map_fragment) as MainMapFragment }
    private val geoMapDelegate by lazy { mainMapFragment.geoMapDelegate }
    private val bikeMapDelegate by lazy { mainMapFragment.bikeMapDelegate }
    private val parkPointMapDelegate by lazy { mainMapFragment.parkPointMapDelegate }
    private val prohibitAreaMapDelegate by lazy { mainMapFragment.prohibitAreaMapDelegate }
    private val routeLineMapDelegate by lazy { mainMapFragment.routeLineMapDelegate }

    private val carOperatingDialog = CarOperationDialog()
    private val billingDetailsDialog = BillingDetailsDialog()

    /**
     * True only until the first bike placement: the first update zooms to level 16, later ones
     * just pan.
     */
    private var needAutoZoomMap = true
    /**
     * Cleared while a route to a park point is on screen so ride-status updates don't pull the
     * camera back to the bike; a map click sets it again.
     */
    private var canUpdateBikeOnMap = true
    private val notifyAnimation by lazy { initNotifyAnimation() }
    /**
     * Starts from the global value and is replaced by each deposit result; its accountId feeds
     * getNearProhibits.
     */
    private var adDeposit = Glob.adDeposit

    /**
     * Loader for the current mode; onGetDepositSuccess compares it with the newly chosen reference
     * to detect a mode change.
     */
    private var loadAction: KFunction<Unit> = this::getNearParkPoints

    companion object {
        private const val EXTRA_BIKE_STATE = "EXTRA_BIKE_STATE"

        fun createIntent(context: Context, bikeState: BikeState): Intent {
            return context.intentFor<RidingActivity>(EXTRA_BIKE_STATE to bikeState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riding)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The home indicator opens MineActivity, handled in onOptionsItemSelected.
        supportActionBar?.setHomeAsUpIndicator(DrawerArrowDrawable(supportActionBar!!.themedContext))
        toolbar_title.text = getString(R.string.riding)
        lifecycle.addObserver(presenter)

        parkPointMapDelegate.onMarkerClickListener = this::onParkPointClick
        // Center changes refresh map data only, passing false so ride status is not re-queried.
        mainMapFragment.onSearchCenterChangeListener = {
            loadData(false)
        }
        mainMapFragment.onMapClickListener = this::onMapClick
        image_locate.setOnClickListener(antiShakeClick {
            mainMapFragment.showCurrentLocate()
        })
        image_refresh.setOnClickListener(antiShakeClick {
            loadData()
        })
        image_customer_service.setOnClickListener(antiShakeClick {
            lifecycleDialogHelper.show(userHelpBottomSheep)
        })
        image_consumer_hotline.setOnClickListener(antiShakeClick {
            presenter.getPhoneInfo()
        })
        image_notify.setOnClickListener(antiShakeClick {
            if (!tryLoginIfNot()) return@antiShakeClick
            startActivity<MessageActivity>()
        })
        btn_temporary_stop.setOnClickListener(antiShakeClick {
            tempStop()
        })
        btn_keep_going.setOnClickListener(antiShakeClick {
            continueRide()
        })
        btn_return_bike.setOnClickListener(antiShakeClick {
            lifecycleDialogHelper.show(billingDetailsDialog)
        })
        // Applies the cached deposit right away so geo fences and the mode's points load before
        // any network refresh; searchMenu may still be null here, which the safe call tolerates.
        onGetDepositSuccess(Glob.adDeposit)
    }

    /** Runs the action only when the anti-shake check lets the click through. */
    private fun antiShakeClick(action: () -> Unit): View.OnClickListener {
        // Each listener gets its own helper instance, so the anti-shake check for one button does
        // not block another.
        return object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View) {
                if (!clickHelper.check(view)) return
                action()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Unread messages are only queried for a logged-in user; the result drives the blinking
        // icon.
        if(Glob.isLogin) {
            presenter.getUnreadMessageCount()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops blinking while hidden; onStart re-queries the count and onGetUnreadMessageCount
        // restarts it if needed.
        notifyAnimation.cancel()
    }

    override fun onDestroy() {
        // Ends the sampled subscription so no loadDataImpl runs against a destroyed activity.
        loadDataComponent.dispose()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        searchMenu = menu.findItem(R.id.action_search)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> startActivity<MineActivity>()
            R.id.action_search -> startActivity<SearchParkPointActivity>()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initNotifyAnimation(): ValueAnimator {
        // The evaluator snaps alpha to 0 below fraction 0.5 and to 1 above it, so the icon blinks
        // instead of fading. With 500 ms passes and REVERSE, the forward pass is hidden 250 ms
        // then shown 250 ms, the reverse pass shown 250 ms then hidden 250 ms, giving 500 ms on
        // and 500 ms off.
        return ObjectAnimator.ofFloat(image_notify, "alpha", 1f, 0f).apply {
            duration = 500
            interpolator = LinearInterpolator()
            setEvaluator(TypeEvaluator<Any> { fraction, _, _ -> if (fraction > 0.5f) 1f else 0f })
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
    }

    /**
     * Called for each status update from the presenter; keeps the billing dialog's record current
     * so a return uses the latest figures.
     */
    override fun onRidingStatusUpdate(ridingRecord: RidingRecord, bikeState: BikeState, parkInfo: ParkInfo?) {
        ridingInfoFragment.setRidingInfo(bikeState, ridingRecord, parseDateTime(parkInfo?.startTime))
        billingDetailsDialog.ridingRecord = ridingRecord
        // Re-expands the top sheet on every update, even if the user collapsed it.
        ridingInfoBehavior.state = TopSheetBehavior.STATE_EXPANDED
        if(canUpdateBikeOnMap) {
            updateBikeOnMap(bikeState)
        }
    }

    private fun updateBikeOnMap(bikeState: BikeState) {
        bikeMapDelegate.setBikeStates(listOf(bikeState))
        animateShowBike(bikeState)
    }

    private fun animateShowBike(bikeState: BikeState) {
        if(needAutoZoomMap) {
            mainMapFragment.map?.moveToWithZoom(LatLng(bikeState.latC, bikeState.lonC), 16f)
        }else {
            mainMapFragment.map?.moveTo(LatLng(bikeState.latC, bikeState.lonC))
        }
        needAutoZoomMap = false
    }

    /**
     * Converts the park start time to epoch millis, or null for a null, unparsable or throwing
     * input.
     */
    private fun parseDateTime(dateTime: String?): Long? {
        return try {
            dateTime?.let { TimeFormatUtil.parseDateTime(it)?.time }
        }catch (e: Exception) { null }
    }

    /**
     * BillingDetailsDialog callback; cancelling the operation dialog cancels the presenter's
     * return request.
     */
    override fun onReturnClick() {
        val cancellable = presenter.returnBike()
        carOperatingDialog.show(lifecycleDialogHelper) { cancellable.cancel() }
    }

    /**
     * Plays the return sound, drops the Bluetooth connection, opens the record details when a
     * record came back, closes the operation dialog and leaves the screen.
     */
    override fun onReturnVehicleSuccess(lastRidingRecord: RidingRecord?) {
        MediaPlayUtils.play(this, R.raw.return_bike)
        TbitBle.disConnect()
        lastRidingRecord?.let {
            startActivity(RecordDetailActivity.createIntent(this, it, true))
        }
        // Null only dismisses the operation dialog, with no toast.
        showOpErrMsg(null)
        finish()
    }

    override fun onReturnVehicleFail(err: String?) {
        showOpErrMsg(null)
        val tipText = err ?: getString(R.string.return_failed)
        longToast(tipText)
    }

    override fun contactCustomer() {
        showOpErrMsg(null)
        // Not cancelable: the user must pick one button. Calling the hotline also finishes the
        // activity; "forget it" keeps the ride screen.
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.dialog_tip)
            .setMessage(R.string.return_failed_tip)
            .setPositiveButton(R.string.contact_customer_service) { _, _ ->
                PhoneUtil.call(getString(R.string.consumer_hotline))
                finish()
            }
            .setNegativeButton(R.string.forget_it) { _, _ -> }
            .show()
    }

    private fun tempStop() {
        // The presenter returns a handle so the operation dialog's cancel action can abort the
        // pending command.
        val cancellable = presenter.tempStop()
        carOperatingDialog.show(lifecycleDialogHelper) {
            cancellable.cancel()
        }
    }

    /**
     * The stop is confirmed with a toast; the sound plays only when the presenter asks for it, and
     * the start time feeds the top sheet.
     */
    override fun onTempStopSuccess(sound: Boolean, startTime: Long?) {
        showOpErrMsg(getString(R.string.temporary_stop))
        if (sound) {
            MediaPlayUtils.play(this, R.raw.temp_stop_bike)
        }
        ridingInfoFragment.setTempStopInfo(startTime)
    }

    private fun continueRide() {
        val cancellable = presenter.continueRide()
        carOperatingDialog.show(lifecycleDialogHelper) {
            cancellable.cancel()
        }
    }

    override fun onContinueRideSuccess() {
        showOpErrMsg(getString(R.string.keep_going))
        MediaPlayUtils.play(this, R.raw.unlock_bike)
        // Null clears the temporary-stop info from the top sheet.
        ridingInfoFragment.setTempStopInfo(null)
    }

    /**
     * With no ride record left, returns to the main screen and closes this one.
     */
    override fun noRecord(msg: String?) {
        showOpErrMsg(msg)
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    /**
     * A map click undoes park point selection: the search center follows the map again, the
     * selection and route are cleared, and if the bike camera was frozen it is re-enabled and
     * moved to the presenter's latest bike state.
     */
    private fun onMapClick(latLng: LatLng) {
        mainMapFragment.autoSearchCenter()
        parkPointMapDelegate.select(null)
        routeLineMapDelegate.clean()
        if(!canUpdateBikeOnMap) {
            canUpdateBikeOnMap = true
            updateBikeOnMap(presenter.bikeState)
        }
    }

    /**
     * Declared before loadDataComponent because property initializers run in order and the
     * subscription needs this subject.
     */
    private val publish = PublishSubject.create<Boolean>()
    /**
     * sample keeps only the latest flag in each one-second window: a false followed by a true in
     * the same second yields one load with status; a true followed by a false yields one without
     * it.
     */
    private val loadDataComponent = publish.sample(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(onNext = { loadDataImpl(it) })

    private fun loadData(getRidingStatus: Boolean = true) {
        publish.onNext(getRidingStatus)
    }

    /**
     * Deposit is fetched first; its success callback then loads geo fences and park points or
     * prohibited areas. The icon spin gives visual feedback for each load.
     */
    private fun loadDataImpl(getRidingStatus: Boolean) {
        getDeposit()
        if(getRidingStatus) {
            presenter.getRidingStatusNow()
        }
        image_refresh.animate().rotationBy(360f).setDuration(1000).start()
    }

    private fun getNearGeo() {
        val searchCenter = mainMapFragment.searchCenter
        // Uses radius 5000, ten times the 500 used for park points and prohibited areas.
        presenter.getNearGeo(searchCenter.lat, searchCenter.lng, 5000)
    }

    override fun onGetNearGeoSuccess(geoList: List<Geo>) {
        routeLineMapDelegate.clean()
        if(geoList.isNotEmpty()) {
            geoMapDelegate.setGeo(geoList)
        }
    }

    private fun getDeposit() {
        val searchCenter = mainMapFragment.searchCenter
        presenter.getDeposit(searchCenter.lat, searchCenter.lng)
    }

    override fun onGetDepositSuccess(adDeposit: AdDeposit?) {
        this.adDeposit = adDeposit
        // Search for park points is hidden in prohibited-area mode (modelType 1).
        searchMenu?.isVisible = adDeposit == null || adDeposit.modelType != 1
        val targetAction = if(adDeposit?.modelType == 1) this::getNearProhibits else this::getNearParkPoints
        // On a mode change a full refresh is queued; when that refresh's deposit result arrives,
        // the mode already matches, so no further refresh is queued. Example: starting in park
        // point mode, a result with modelType 1 switches to getNearProhibits, queues loadData(),
        // and loads geo and prohibited areas immediately.
        if(loadAction != targetAction) {
            loadAction = targetAction
            loadData()
        }
        getNearGeo()
        targetAction()
    }

    private fun getNearProhibits() {
        val searchCenter = mainMapFragment.searchCenter
        presenter.getNearProhibits(adDeposit?.accountId, searchCenter.lat, searchCenter.lng, 500)
    }

    /**
     * Prohibited-area mode clears park points so only one kind of overlay is shown.
     */
    override fun onGetNearProhibitsSuccess(prohibitAreas: List<ProhibitArea>) {
        routeLineMapDelegate.clean()
        parkPointMapDelegate.setParkPoints(emptyList())
        prohibitAreaMapDelegate.setProhibitAreas(prohibitAreas)
    }

    private fun getNearParkPoints() {
        val searchCenter = mainMapFragment.searchCenter
        presenter.getNearParkPoints(searchCenter.lat, searchCenter.lng, 500)
    }

    /**
     * Park point mode clears prohibited areas, mirroring the prohibited-area callback.
     */
    override fun onGetNearParkPointsSuccess(parkPoints: List<ParkPoint>) {
        routeLineMapDelegate.clean()
        parkPointMapDelegate.setParkPoints(parkPoints)
        prohibitAreaMapDelegate.setProhibitAreas(emptyList())
    }

    /**
     * Fixes the search center and freezes the bike camera so the coming route stays in view.
     */
    override fun onClickRouteToNearestParkPoint() {
        showOpErrMsg(null)
        mainMapFragment.fixedSearchCenter()
        canUpdateBikeOnMap = false
        presenter.routeToNearestParkPoint()
    }

    /**
     * Replaces all park points with just the nearest one and zooms to fit its route.
     */
    override fun onRouteToNearestParkPointSuccess(parkPoint: ParkPoint, routeLine: IRouteLine) {
        routeLineMapDelegate.setRouteLine(routeLine)
        routeLineMapDelegate.fitMapView()
        parkPointMapDelegate.setParkPoints(listOf(parkPoint))
        prohibitAreaMapDelegate.setProhibitAreas(emptyList())
    }

    /**
     * Fixes the search center and freezes the bike camera so the route from the center to the
     * tapped point stays visible.
     */
    private fun onParkPointClick(marker: MarkerWrapper, parkPoint: ParkPoint): Boolean {
        mainMapFragment.fixedSearchCenter()
        parkPointMapDelegate.select(marker)
        canUpdateBikeOnMap = false
        routeSearch(LatLng(parkPoint.latC, parkPoint.lonC))
        return false
    }

    private fun routeSearch(to: LatLng) {
        presenter.routeSearch(mainMapFragment.searchCenter, to)
    }

    override fun onRouteSearchSuccess(routeLine: IRouteLine) {
        routeLineMapDelegate.setRouteLine(routeLine)
    }

    override fun onGetPhoneInfoSuccess(phoneInfoList: List<PhoneInfo>?) {
        lifecycleDialogHelper.show(CustomPhoneCallDialog.newInstance(phoneInfoList))
    }

    /**
     * Starts or stops the blink only when its running state must change; the icon is hidden
     * entirely when nothing is unread.
     */
    override fun onGetUnreadMessageCount(unreadCount: Int) {
        if(unreadCount > 0 && !notifyAnimation.isRunning) {
            notifyAnimation.start()
        }else if(unreadCount <= 0 && notifyAnimation.isRunning) {
            notifyAnimation.cancel()
        }
        image_notify.visibility = if(unreadCount > 0) View.VISIBLE else View.INVISIBLE
    }

    override fun showOpErrMsg(message: String?) {
        // A dialog that was never shown has no fragment manager, and dismissing it would throw.
        if (carOperatingDialog.fragmentManager != null) carOperatingDialog.dismissAllowingStateLoss()
        // A null message only closes the operation dialog.
        if(message != null) {
            toast(message)
        }
    }

    /**
     * Dialogs, fragment lookup and activity results are handled by ContextViewFragment.
     */
    override fun showDialog(dialogFragment: DialogFragment) {
        contextViewFragment.showDialog(dialogFragment)
    }

    override fun findFragmentById(id: Int): Fragment? {
        return contextViewFragment.findFragmentById(id)
    }

    override fun startActivityForObservable(requestCode: Int, intent: Intent): Observable<Pair<Int, Intent?>> {
        return contextViewFragment.startActivityForObservable(requestCode, intent)
    }

    override fun showErrMsg(message: String) {
        toast(message)
    }

    /**
     * Returns the activity with its own type to satisfy the contract's context accessor.
     */
    override fun getContext(): RidingActivity {
        return this
    }

}
