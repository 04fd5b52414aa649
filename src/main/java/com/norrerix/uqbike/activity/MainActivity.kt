/*
 * Hosts the main map screen: it routes marker clicks, toolbar buttons and tab selection to
 * MainPresenter, and the MainContract.View callbacks redraw map layers and the two top sheets with
 * the results. Every refresh goes through loadData, which feeds a PublishSubject sampled once per
 * second; each sampled load requests the deposit info and the booking info. The deposit result
 * picks the tab set and then runs loadDataAction, the function bound to the selected tab, which
 * loads bikes, park points or prohibited areas around the map's search center. Whether a bike is
 * booked, read from bikeInfoFragment, decides which bikes load, whether map moves reload data and
 * whether a map click closes the bike sheet.
 */
package com.norrerix.uqbike.activity

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.bean.BookInfo
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.bean.PhoneInfo
import com.norrerix.uqbike.bean.ProhibitArea
import com.norrerix.uqbike.bean.SimpleCustomTabEntity
import com.norrerix.uqbike.behavior.TopSheetBehavior
import com.norrerix.uqbike.dialog.CustomPhoneCallDialog
import com.norrerix.uqbike.dialog.UserHelpBottomSheep
import com.norrerix.uqbike.fragment.BikeInfoFragment
import com.norrerix.uqbike.fragment.CameraPermissionFragment
import com.norrerix.uqbike.fragment.MainMapFragment
import com.norrerix.uqbike.fragment.ParkPointInfoFragment
import com.norrerix.uqbike.fragment.PermissionFragment
import com.norrerix.uqbike.fragment.UpdateFragment
import com.norrerix.uqbike.mvp.constract.MainContract
import com.norrerix.uqbike.mvp.presenter.MainPresenter
import com.peltania.plugin.ClickAntiShakeHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.reflect.KFunction
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * The overridden on...Success methods are the MainContract.View side handed to MainPresenter,
 * which is built with this view and registered as a lifecycle observer in onCreate.
 */
class MainActivity : BaseActivity(), MainContract.View {
    companion object {
        /**
         * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity back to the front and removes
         * the activities above it, instead of stacking a second map screen.
         */
        fun createIntent(context: Context): Intent {
            return context.intentFor<MainActivity>().apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }

    /**
     * The lazy fragment lookups only work after setContentView has inflated the layout, so none of
     * these may be touched before that line in onCreate.
     */
    private val mainMapFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.main_map_fragment) as MainMapFragment
    }
    /**
     * Each delegate draws one layer on the map; the load callbacks below fill one layer and empty
     * the other two.
     */
    private val geoMapDelegate by lazy { mainMapFragment.geoMapDelegate }
    private val bikeMapDelegate by lazy { mainMapFragment.bikeMapDelegate }
    private val parkPointMapDelegate by lazy { mainMapFragment.parkPointMapDelegate }
    private val prohibitAreaMapDelegate by lazy { mainMapFragment.prohibitAreaMapDelegate }
    private val routeLineMapDelegate by lazy { mainMapFragment.routeLineMapDelegate }
    private val bikeInfoFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.bike_info_fragment) as BikeInfoFragment
    }
    private val userHelpBottomSheep = UserHelpBottomSheep()
    private val presenter = MainPresenter(this)
    /**
     * Set when a booking newly appears and cleared by onGetBookBikeStateSuccess, so the camera
     * centers on the booked bike once rather than on every refresh.
     */
    private var centerShowBookBike: Boolean = false
    /**
     * Holds the load function of the selected tab; it starts as ::getBikes, which matches the
     * first tab of both tab sets.
     */
    private var loadDataAction: KFunction<Unit> = ::getBikes
    /**
     * The !! calls fail if the fragment or its view is missing, so the sheet behaviors need the
     * layout fragments to be created already.
     */
    private val parkPointInfoBehavior by lazy {
        TopSheetBehavior.from(
            supportFragmentManager.findFragmentById(R.id.park_point_info_fragment)!!.view!!
        )
    }
    private val bikeInfoBehavior by lazy {
        TopSheetBehavior.from(
            supportFragmentManager.findFragmentById(R.id.bike_info_fragment)!!.view!!
        )
    }
    /**
     * Elapsed realtime of the last back press that showed the exit toast; 0 until the first press.
     */
    private var exitTime: Long = 0
    private var searchMenu: MenuItem? = null
    /**
     * The booking state lives only in bikeInfoFragment, so this reflects whatever setBookInfo last
     * stored there.
     */
    private fun hasBookBike(): Boolean {
        val bookInfo = bikeInfoFragment.bookInfo
        return bookInfo != null
    }

    private val notifyAnimation: ValueAnimator by lazy {
        initNotifyAnimation()
    }
    /**
     * Starts from the globally cached deposit and is replaced by each onGetDepositSuccess;
     * getNearProhibits reads its accountId.
     */
    private var adDeposit: AdDeposit? = Glob.adDeposit
    /**
     * sample emits only the latest item of each one-second window, so several loadData calls
     * within a second, for example a tab switch plus a map move, trigger a single loadDataImpl on
     * the main thread.
     */
    private val publish = PublishSubject.create<Int>()
    // Load requests are sampled so that data is loaded at most once per second
    private val loadDataDisposable = publish.sample(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
            onNext = { loadDataImpl() }
        )

    /**
     * Shared by both sheets, so hiding either one restores the automatic search center and clears
     * the route and marker selection.
     */
    private val behaviorCallback = object : TopSheetBehavior.SheetCallback {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // 5: hidden
            if (newState == TopSheetBehavior.STATE_HIDDEN) {
                onTopStatesHide()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * Starts as an empty list, which is never identical to either tab list, so the first
     * initTabLayout call always builds the tabs.
     */
    private var tabs: List<Pair<Int, KFunction<Unit>>> = emptyList()
    /**
     * Tabs pair a title string with the load function run while that tab is selected.
     */
    private val parkPointModelTabs: List<Pair<Int, KFunction<Unit>>> = listOf(
        R.string.bike_mode to ::getBikes,
        R.string.park_point_mode to ::getNearParkPoints
    )
    private val prohibitAreaModelTabs: List<Pair<Int, KFunction<Unit>>> = listOf(
        R.string.bike_mode to ::getBikes,
        R.string.prohibit_area_mode to ::getNearProhibits
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The toolbar shows the app name in its own TextView and a drawer-arrow icon as the home
        // button, which onOptionsItemSelected turns into opening MineActivity.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(
            DrawerArrowDrawable(supportActionBar!!.themedContext)
        )
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.app_name)


        lifecycle.addObserver(presenter)
        // Applies the cached deposit right away so tabs and data load before any fresh deposit
        // result arrives.
        onGetDepositSuccess(Glob.adDeposit)

        // Bike and park point markers get their own handlers, and moves of the search center
        // trigger a reload unless a bike is booked.
        bikeMapDelegate.onMarkerClickListener = ::onBikeClick
        parkPointMapDelegate.onMarkerClickListener = ::onParkPointClick
        mainMapFragment.onSearchCenterChangeListener = { onSearchCenterChange() }
        mainMapFragment.onMapClickListener = { onMapClick(it) }

        // Each listener keeps its own ClickAntiShakeHelper and ignores the click when check
        // returns false.
        findViewById<ImageView>(R.id.image_locate).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                showCurrentLocate()
            }
        })

        findViewById<ImageView>(R.id.image_refresh).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                loadData()
            }
        })

        findViewById<ImageView>(R.id.image_customer_service).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                lifecycleDialogHelper.show(userHelpBottomSheep)
            }
        })

        findViewById<ImageView>(R.id.image_consumer_hotline).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                presenter.getPhoneInfo()
            }
        })

        findViewById<ImageView>(R.id.image_notify).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                // Actions that need an account proceed only when tryLoginIfNot returns true.
                if (tryLoginIfNot()) {
                    startActivity<MessageActivity>()
                }
            }
        })

        findViewById<Button>(R.id.btn_book_bike).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                if (tryLoginIfNot()) {
                    // userCode is null when the bike sheet holds no bike state; it is passed on as
                    // is.
                    presenter.bookBike(bikeInfoFragment.bikeState?.userCode)
                }
            }
        })

        findViewById<Button>(R.id.btn_cancel_book).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                if (tryLoginIfNot()) {
                    presenter.cancelBookBike()
                }
            }
        })

        findViewById<Button>(R.id.btn_find_bike).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                if (tryLoginIfNot()) {
                    presenter.findBike(bikeInfoFragment.bikeState?.userCode)
                }
            }
        })

        findViewById<RelativeLayout>(R.id.rl_scanner).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                // The camera permission is requested first, and the login check runs only inside
                // its callback before the scanner opens.
                val cameraPermissionFragment =
                    supportFragmentManager.findFragmentById(R.id.fragment_camera_permission) as CameraPermissionFragment
                cameraPermissionFragment.requestPermission {
                    if (tryLoginIfNot()) {
                        startActivity<ScanForBorrowActivity>()
                    }
                }
            }
        })

        // Sheets start hidden and the map cleanup runs once before the callbacks are attached.
        hideTopStates()
        parkPointInfoBehavior.addSheetCallback(behaviorCallback)
        bikeInfoBehavior.addSheetCallback(behaviorCallback)
        // When the fragment's countdown completes, data reloads, which also refreshes the booking
        // info.
        bikeInfoFragment.onCountdownCompleteListener = {
            loadData()
        }

        (supportFragmentManager.findFragmentById(R.id.fragment_permission) as PermissionFragment).requestPermission {
            (supportFragmentManager.findFragmentById(R.id.fragment_update) as UpdateFragment).checkVersion {
            }
        }

    }

    /**
     * With duration 500 and REVERSE, the evaluator gives alpha 0 for the first 250 ms, 1 from 250
     * to 750 ms across the turn, and 0 from 750 to 1250 ms, so each visible or invisible stretch
     * lasts about 500 ms.
     */
    private fun initNotifyAnimation(): ValueAnimator {
        return ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.image_notify), "alpha", 1F, 0F).apply {
            duration = 500
            interpolator = LinearInterpolator()
            // Switches the alpha between fully visible and invisible, so the icon blinks
            setEvaluator(object : TypeEvaluator<Any> {
                override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Float {
                    return if (fraction > 0.5F) 1F else 0F
                }
            })
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
    }

    /**
     * The deposit is requested for the current search center, so panning the map can switch the
     * tab set.
     */
    private fun getDeposit() {
        val searchCenter = mainMapFragment.searchCenter
        presenter.getDeposit(searchCenter.lat, searchCenter.lng)
    }

    /**
     * Runs both for the cached deposit in onCreate and for each fetched result.
     */
    override fun onGetDepositSuccess(adDeposit: AdDeposit?) {
        this.adDeposit = adDeposit
        // searchMenu is null until onCreateOptionsMenu runs, so this only takes effect on a menu
        // that already exists; the search item hides when modelType is 1.
        searchMenu?.isVisible = adDeposit == null || adDeposit.modelType != 1
        // modelType 1 selects the prohibited-area tabs, and any other value or a null deposit
        // selects the park point tabs.
        initTabLayout(createTabs(adDeposit))
        // Nearby geo data loads on every deposit result, and then the selected tab's load function
        // runs directly, without going through the sampled subject.
        getNearGeo()
        (loadDataAction as () -> Unit)()
    }

    private fun createTabs(deposit: AdDeposit?): List<Pair<Int, KFunction<Unit>>> {
        return if (deposit != null && deposit.modelType == 1) {
            prohibitAreaModelTabs
        } else {
            parkPointModelTabs
        }
    }

    private fun initTabLayout(newTabs: List<Pair<Int, KFunction<Unit>>>) {
        // Identity comparison: the same list instance means the tab layout and listener are
        // already bound.
        if (tabs === newTabs) {
            return
        }
        tabs = newTabs
        findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(ArrayList<CustomTabEntity>(newTabs.map {
            SimpleCustomTabEntity(getString(it.first))
        }))
        findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The listener captures newTabs, so positions index into the list that built these
                // tabs.
                setLoadDataAction(newTabs[position].second)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // Syncs loadDataAction with the tab currently selected in the layout, for example the
        // second tab when the tab set is swapped while position 1 is selected.
        setLoadDataAction(newTabs[findViewById<CommonTabLayout>(R.id.tab_layout).currentTab].second)
    }

    private fun setLoadDataAction(action: KFunction<Unit>) {
        // Only a changed action triggers a reload, so rebinding to the current tab's function does
        // not queue an extra load.
        if (loadDataAction != action) {
            loadDataAction = action
            loadData()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        searchMenu = menu.findItem(R.id.action_search)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button opens MineActivity rather than navigating up; the result of super is
            // still returned.
            android.R.id.home -> {
                startActivity<MineActivity>()
            }
            R.id.action_search -> {
                startActivity<SearchParkPointActivity>()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * For logged-in users each start checks for an active ride, refreshes the booking and the
     * unread message count.
     */
    override fun onStart() {
        super.onStart()
        if (Glob.isLogin) {
            getBorrowing()
            getBookInfo()
            presenter.getUnreadMessageCount()
        }
    }

    /**
     * Passing 0 stops the blinking animation and hides the notify icon while the screen is not
     * visible.
     */
    override fun onStop() {
        super.onStop()
        onGetUnreadMessageCount(0)
    }

    /**
     * Disposing ends the sampled subscription so no loadDataImpl runs after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        loadDataDisposable.dispose()
        super.onDestroy()
    }

    /**
     * A second press within 2000 ms finishes the activity; for example, a toast at 10000 ms and a
     * press at 11500 ms gives 1500, which finishes it, while a press at 12500 ms shows the toast
     * again. The back press is not passed to super.
     */
    override fun onBackPressed() {
        if (SystemClock.elapsedRealtime() - exitTime > 2000) {
            Toast.makeText(this, R.string.quit_double_check_tips, Toast.LENGTH_SHORT).show()
            exitTime = SystemClock.elapsedRealtime()
        } else {
            finish()
        }
    }

    private fun showCurrentLocate() {
        mainMapFragment.showCurrentLocate()
    }

    /**
     * With a booking, the map shows only the booked bike, so panning must not replace it with
     * nearby bikes.
     */
    private fun onSearchCenterChange() {
        if (!hasBookBike()) {
            loadData()
        }
    }

    /**
     * Only queues a request; the work happens in loadDataImpl once the one-second sample fires.
     */
    private fun loadData() {
        publish.onNext(1)
    }

    /**
     * The deposit result runs the current tab's load function, and the booking result may queue
     * another load if the booking changed; the refresh icon spins once per load.
     */
    private fun loadDataImpl() {
        getDeposit()
        getBookInfo()
        findViewById<ImageView>(R.id.image_refresh).animate().rotationBy(360F).setDuration(1000L).start()
    }

    /**
     * A map click closes the park point sheet but keeps the bike sheet open while a bike is
     * booked.
     */
    private fun onMapClick(latLng: LatLng) {
        // 5: hidden
        if (!hasBookBike()) {
            bikeInfoBehavior.state = TopSheetBehavior.STATE_HIDDEN
        }
        parkPointInfoBehavior.state = TopSheetBehavior.STATE_HIDDEN
    }

    /**
     * onTopStatesHide is called directly so the map cleanup runs even when neither sheet's state
     * change reaches behaviorCallback.
     */
    private fun hideTopStates() {
        bikeInfoBehavior.state = TopSheetBehavior.STATE_HIDDEN
        parkPointInfoBehavior.state = TopSheetBehavior.STATE_HIDDEN
        onTopStatesHide()
    }

    private fun onTopStatesHide() {
        mainMapFragment.autoSearchCenter()
        routeLineMapDelegate.clean()
        // The cast picks the MarkerWrapper overload of select, since select is also called with a
        // BikeState.
        bikeMapDelegate.select(null as MarkerWrapper?)
        parkPointMapDelegate.select(null)
    }

    /**
     * Without a booking the search center is fixed so the open sheet's data is not reloaded away
     * by map moves; the route runs from the search center to the bike.
     */
    private fun onBikeClick(marker: MarkerWrapper, bikeState: BikeState): Boolean {
        if (!hasBookBike()) {
            mainMapFragment.fixedSearchCenter()
        }
        bikeMapDelegate.select(marker)
        bikeInfoFragment.setBikeInfo(bikeState)
        // 3: expanded
        bikeInfoBehavior.state = TopSheetBehavior.STATE_EXPANDED
        // The callback is empty; onRouteSearchSuccess is the method here that draws a route line.
        routeSearch(LatLng(bikeState.latC, bikeState.lonC)) {
        }
        return false
    }

    /**
     * The search center is fixed before the request, so the park point info and route use the
     * center at the moment of the click.
     */
    private fun onParkPointClick(marker: MarkerWrapper, parkPoint: ParkPoint): Boolean {
        mainMapFragment.fixedSearchCenter()
        parkPointMapDelegate.select(marker)
        presenter.getParkPointInfo(parkPoint, mainMapFragment.searchCenter)
        return false
    }

    /**
     * A null route still fills and expands the sheet, only without a line on the map.
     */
    override fun onGetParkPointInfoSuccess(parkPoint: ParkPoint, bikeStates: List<BikeState>, routeLine: IRouteLine?) {
        if (routeLine != null) {
            routeLineMapDelegate.setRouteLine(routeLine)
        }
        val parkPointInfoFragment =
            supportFragmentManager.findFragmentById(R.id.park_point_info_fragment) as ParkPointInfoFragment
        parkPointInfoFragment.setParkPointInfo(parkPoint, bikeStates, routeLine)
        parkPointInfoBehavior.state = TopSheetBehavior.STATE_EXPANDED
    }

    private fun getNearGeo() {
        val searchCenter = mainMapFragment.searchCenter
        // The geo radius is ten times the 500 passed for bikes, park points and prohibited areas.
        presenter.getNearGeo(searchCenter.lat, searchCenter.lng, 5 * 1000)
    }

    override fun onGetNearGeoSuccess(geoList: List<Geo>) {
        if (geoList.isNotEmpty()) {
            geoMapDelegate.setGeo(geoList)
        }
    }

    private fun getNearParkPoints() {
        val searchCenter = mainMapFragment.searchCenter
        presenter.getNearParkPoints(searchCenter.lat, searchCenter.lng, 500)
    }

    /**
     * Each nearby result empties the other two layers and closes both sheets, so only the selected
     * mode's markers remain.
     */
    override fun onGetNearParkPointsSuccess(parkPoints: List<ParkPoint>) {
        bikeMapDelegate.setBikeStates(emptyList())
        parkPointMapDelegate.setParkPoints(parkPoints)
        prohibitAreaMapDelegate.setProhibitAreas(emptyList())
        hideTopStates()
    }

    private fun getNearProhibits() {
        val searchCenter = mainMapFragment.searchCenter
        // accountId may be null when no deposit is stored.
        presenter.getNearProhibits(adDeposit?.accountId, searchCenter.lat, searchCenter.lng, 500)
    }

    override fun onGetNearProhibitsSuccess(prohibitAreas: List<ProhibitArea>) {
        bikeMapDelegate.setBikeStates(emptyList())
        parkPointMapDelegate.setParkPoints(emptyList())
        prohibitAreaMapDelegate.setProhibitAreas(prohibitAreas)
        hideTopStates()
    }

    /**
     * With a booking, only the booked bike's state is requested instead of nearby bikes.
     */
    private fun getBikes() {
        val bookInfo = bikeInfoFragment.bookInfo
        if (bookInfo == null) {
            getNearBikes()
        } else {
            presenter.getBookBikeState(bookInfo)
        }
    }

    private fun getNearBikes() {
        val searchCenter = mainMapFragment.searchCenter
        presenter.getNearBikes(searchCenter.lat, searchCenter.lng, 500)
    }

    override fun onGetNearBikesSuccess(bikeStates: List<BikeState>) {
        bikeMapDelegate.setBikeStates(bikeStates)
        parkPointMapDelegate.setParkPoints(emptyList())
        prohibitAreaMapDelegate.setProhibitAreas(emptyList())
        hideTopStates()
    }

    private fun getBookInfo() {
        if (Glob.isLogin) {
            presenter.getBookInfo()
        }
    }

    /**
     * hasBookBike must be read before setBookInfo, because it reads the fragment's bookInfo that
     * setBookInfo replaces.
     */
    override fun onGetBookInfoSuccess(bookInfo: BookInfo?) {
        val lastHasBookBike = hasBookBike()
        val currentHasBookBike = bookInfo != null
        val bookBikeChanged = lastHasBookBike != currentHasBookBike
        bikeInfoFragment.setBookInfo(bookInfo)
        if (bookBikeChanged) {
            // Going from no booking to a booking marks the booked bike to be centered once its
            // state arrives.
            if (currentHasBookBike) {
                centerShowBookBike = true
            }
        }
        // Any change, either way, reloads so getBikes switches between nearby bikes and the booked
        // bike.
        if (bookBikeChanged) {
            loadData()
        }
    }

    /**
     * Shows the booked bike as the only marker with its sheet expanded and clears any old route;
     * autoSearchCenter undoes a fixed center left by an earlier marker click.
     */
    override fun onGetBookBikeStateSuccess(bikeState: BikeState) {
        bikeMapDelegate.setBikeStates(listOf(bikeState))
        parkPointMapDelegate.setParkPoints(emptyList())
        prohibitAreaMapDelegate.setProhibitAreas(emptyList())
        routeLineMapDelegate.clean()
        bikeMapDelegate.select(bikeState)
        bikeInfoFragment.setBikeInfo(bikeState)
        bikeInfoBehavior.state = TopSheetBehavior.STATE_EXPANDED
        mainMapFragment.autoSearchCenter()
        if (centerShowBookBike) {
            centerShowBookBike = false
            bikeMapDelegate.center(bikeState)
        }
    }

    private fun getBorrowing() {
        presenter.getBorrowing()
    }

    /**
     * An active ride takes the user straight to RidingActivity.
     */
    override fun onGetBorrowingSuccess(bikeState: BikeState) {
        startActivity(RidingActivity.createIntent(this, bikeState))
    }

    /**
     * The route starts at the map's search center, not the device location.
     */
    private fun routeSearch(to: LatLng, onRouteSearchResult: (IRouteLine?) -> Unit) {
        presenter.routeSearch(mainMapFragment.searchCenter, to, onRouteSearchResult)
    }

    override fun onRouteSearchSuccess(routeLine: IRouteLine) {
        routeLineMapDelegate.setRouteLine(routeLine)
    }

    override fun onGetPhoneInfoSuccess(phoneInfoList: List<PhoneInfo>?) {
        lifecycleDialogHelper.show(CustomPhoneCallDialog.newInstance(phoneInfoList))
    }

    /**
     * The isRunning checks stop a repeated positive count from restarting the blink and skip
     * cancelling an animation that is not running.
     */
    override fun onGetUnreadMessageCount(unreadCount: Int) {
        if (unreadCount > 0 && !notifyAnimation.isRunning) {
            notifyAnimation.start()
        } else if (unreadCount <= 0 && notifyAnimation.isRunning) {
            notifyAnimation.cancel()
        }
        // INVISIBLE keeps the icon's space in the layout while it is hidden.
        findViewById<ImageView>(R.id.image_notify).visibility = if (unreadCount > 0) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * Presenter errors are shown as short toasts.
     */
    override fun showErrMsg(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
