/*
 * Shows place suggestions for the text typed into a search view and opens NearParkPointActivity
 * for a tapped suggestion. Suggestions come from a search service built by the flavor's map
 * factory, and its onGetSuggestionResult callback replaces the adapter's list. The first request
 * carries the last known coordinates and is sent from onLocationUpdate, which runs once in
 * onCreate and again on each "LOCATION_UPDATE" event. Typing sends later requests with only city
 * and keyword. No request is sent while LocationModel.lastLocation is null.
 */
package com.norrerix.uqbike.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lsxiao.apollo.core.annotations.Receive
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.SuggestionAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.map.base.ISuggestionSearch
import com.norrerix.uqbike.map.bean.SuggestionResult
import com.norrerix.uqbike.mvp.model.LocationModel
import com.peltania.plugin.ClickAntiShakeHelper
import kotlinx.android.synthetic.main.activity_search_park_point.*

class SearchParkPointActivity : BaseActivity(), ISuggestionSearch.Callback {

    // Created lazily on first use, with this activity as the result callback.
    private val suggestionSearch by lazy {
        FlavorConfig.mapFactory.createSuggestionSearch(this@SearchParkPointActivity, this)
    }
    private val adapter = SuggestionAdapter()
    // Set by every request. After that, later location events only refresh the address text.
    private var hasRequestSuggestion = false
    // Holds the latest query text. It is null until the user types, so the first location-based
    // request may send a null keyword.
    private var keyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_park_point)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {

            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                finish()
            }

        })
        // The clicked suggestion's title and latLng are passed on to the next screen.
        adapter.setOnItemClickListener {
            startActivity(
                NearParkPointActivity.createIntent(
                    this@SearchParkPointActivity,
                    it.title,
                    it.latLng
                )
            )
        }
        recycler_locations.layoutManager = LinearLayoutManager(this)
        recycler_locations.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        recycler_locations.adapter = adapter
        initSearchView()
        // Called directly so that a location already known at startup triggers the first request
        // without waiting for an event.
        onLocationUpdate()
    }

    override fun onDestroy() {
        // 销毁搜索服务
        suggestionSearch.destroy()
        super.onDestroy()
    }

    private fun initSearchView() {
        searchView.setIconifiedByDefault(true)
        searchView.onActionViewExpanded()
        searchView.requestFocus()
        searchView.isSubmitButtonEnabled = false
        searchView.isFocusable = true
        searchView.isIconified = false
        searchView.requestFocusFromTouch()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            //搜索框内容改变时调用
            override fun onQueryTextChange(newText: String?): Boolean {
                // Skips query changes that arrive while the activity is finishing.
                if (!isFinishing) {
                    keyword = newText
                    requestSuggestion()
                }
                return false
            }

            //搜索框提交内容时调用
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting does nothing extra; searches are only sent when the text changes.
                return false
            }
        })
    }

    @Receive("LOCATION_UPDATE")
    fun onLocationUpdate() {
        LocationModel.lastLocation?.let {
            text_current_location.text = getString(R.string.current_address_with_title, it.address)
            // Example: the first event comes before any typing, the flag is false, so a request
            // with coordinates is sent. The user then types, and the next event only updates
            // text_current_location.
            if (!hasRequestSuggestion) {
                requestSuggestion(it.city, keyword, LatLng(it.latitude, it.longitude))
            }
        }
    }

    private fun requestSuggestion() {
        LocationModel.lastLocation?.let {
            // Passes no coordinates, so typed searches are scoped by city and keyword alone.
            requestSuggestion(it.city, keyword, null)
        }
    }

    private fun requestSuggestion(city: String?, keyword: String?, ll: LatLng?) {
        // The flag is set before the call, whatever the search later returns.
        hasRequestSuggestion = true
        suggestionSearch.requestSuggestion(city, keyword, ll)
    }

    override fun onGetSuggestionResult(results: List<SuggestionResult>) {
        // The whole list is replaced and the view fully refreshed on each result.
        adapter.source = results
        adapter.notifyDataSetChanged()
    }

}
