/*
 * Lists the user's ride card purchase records, asking the presenter for more whenever the
 * load-more wrapper around the list fires, until the last page has arrived. The first request
 * shows a cancellable loading dialog, and later page requests do not. Each successful response
 * replaces the adapter's list, updates the lastLoaded flag and the footer, and switches the
 * CapaLayout between its empty and content states. An error switches it to the error state.
 */
package com.norrerix.uqbike.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lsxiao.capa.CapaLayout
import com.norrerix.tbituser.adapter.wrapper.LoadMoreWrapper
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.RideCardRecordAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.RideCardRecord
import com.norrerix.uqbike.mvp.constract.RideCardRecordContract
import com.norrerix.uqbike.mvp.presenter.RideCardRecordPresenter
import com.peltania.plugin.ClickAntiShakeHelper

import kotlinx.android.synthetic.main.activity_ride_card_record.*

class RideCardRecordActivity : BaseActivity(), RideCardRecordContract.View {

    private val presenter = RideCardRecordPresenter(this)
    // Set from each response; once true, load-more callbacks are ignored and the footer is
    // removed.
    private var lastLoaded = false

    private val adapter: RideCardRecordAdapter by lazy {
        RideCardRecordAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_card_record)
        toolbar_title.text = getString(R.string.ride_card_record)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.icon_back)
            setNavigationOnClickListener(object : View.OnClickListener {
                private val clickHelper = ClickAntiShakeHelper()
                override fun onClick(v: View?) {
                    if (!clickHelper.check(v)) return
                    finish()
                }

            })
        }
        lifecycle.addObserver(presenter)
        findViewById<RecyclerView>(R.id.rcv).apply {
            layoutManager = LinearLayoutManager(this@RideCardRecordActivity)
            adapter = loadMoreWrapper(this@RideCardRecordActivity.adapter)
        }
        this.getRideCardRecord()
    }

    // The wrapper becomes the RecyclerView's adapter, which is why onGetRideCardRecordSucceed can
    // recover it by casting rcv's adapter.
    private fun loadMoreWrapper(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>): LoadMoreWrapper<out RecyclerView.ViewHolder> {
        return LoadMoreWrapper(adapter).apply {
            setOnLoadMoreListener {
                this@RideCardRecordActivity.onLoadMore()
            }
        }
    }

    private fun onLoadMore() {
        if (this.lastLoaded) return
        this.getRideCardRecord(false)
    }

    // showLoading defaults to true for the first load, and paging passes false so no blocking
    // dialog appears. No page argument is passed to the presenter.
    private fun getRideCardRecord(showLoading: Boolean = true) {
        val cancel = this.presenter.getRideCardRecord()
        if (showLoading) {
            this.loadingDialogHelper.show {
                cancel.cancel()
            }
        }
    }

    // Minimal footer view shown by the load-more wrapper while more pages remain
    private val loadMoreView by lazy {
        View(this).apply {
            layoutParams = ViewGroup.LayoutParams(1, 1)
        }
    }

    override fun onGetRideCardRecordSucceed(records: List<RideCardRecord>, lastLoaded: Boolean) {
        this.loadingDialogHelper.dismiss()
        this.lastLoaded = lastLoaded
        // The safe cast yields null if the adapter is not a LoadMoreWrapper, and the footer update
        // is then skipped.
        val loadMoreWrapper = findViewById<RecyclerView>(R.id.rcv).adapter as? LoadMoreWrapper<*>
        // When lastLoaded is false, the 1x1 footer stays in place. When it is true, null is passed
        // and the footer is removed.
        loadMoreWrapper?.setLoadMoreView(if (lastLoaded) null else loadMoreView)
        // The adapter's list is replaced with this response's records rather than appended to.
        this.adapter.source = records
        this.adapter.notifyDataSetChanged()
        if (lastLoaded) {
            Toast.makeText(this, R.string.no_more_tips, Toast.LENGTH_SHORT).show()
        }
        // Empty records show the empty state even when the no-more toast above was also shown.
        if (records.isEmpty()) {
            findViewById<CapaLayout>(R.id.capaLayout).toEmpty()
        } else {
            findViewById<CapaLayout>(R.id.capaLayout).toContent()
        }
    }

    override fun showErrMsg(message: String) {
        this.loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        findViewById<CapaLayout>(R.id.capaLayout).toError()
    }
}
