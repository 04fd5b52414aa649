/*
 * Shows a paged list of VIP card records. The presenter does the fetching and reports back through
 * onGetVipCardRecordSucceed or showErrMsg, which update the list, the footer and the empty,
 * content or error state. LoadMoreWrapper triggers onLoadMore near the list end. The shared
 * lastLoaded flag stops further requests once the final page has arrived.
 */
package com.norrerix.uqbike.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrerix.tbituser.adapter.wrapper.LoadMoreWrapper
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.VipCardRecordAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.VipCardRecord
import com.norrerix.uqbike.mvp.constract.VipCardRecordContract
import com.norrerix.uqbike.mvp.presenter.VipCardRecordPresenter
import com.peltania.plugin.ClickAntiShakeHelper
import kotlinx.android.synthetic.main.activity_vip_card_record.*

class VipCardRecordActivity : BaseActivity(), VipCardRecordContract.View {
    // This view is passed into the presenter for its callbacks, and the presenter is registered as
    // a lifecycle observer in onCreate.
    private val presenter = VipCardRecordPresenter(this)
    private val adapter: VipCardRecordAdapter by lazy {
        VipCardRecordAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_card_record)

        toolbar_title.text = getString(R.string.vip_card_record)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            // Each listener object holds its own helper, so the repeated-tap state belongs to this
            // navigation button only.
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View) {
                // Ignore repeated taps in quick succession
                if (!clickHelper.check(view)) {
                    return
                }
                finish()
            }
        })
        lifecycle.addObserver(presenter)

        rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = loadMoreWrapper(adapter)
        getVipCardRecord()
    }

    // Set from every successful result; once it is true, onLoadMore sends no further requests.
    private var lastLoaded = false
    private fun loadMoreWrapper(baseAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>): LoadMoreWrapper<out RecyclerView.ViewHolder> {
        return LoadMoreWrapper(baseAdapter).apply {
            setOnLoadMoreListener { onLoadMore() }
        }
    }

    private fun onLoadMore() {
        if (!lastLoaded){
            getVipCardRecord(false)
        }
    }

    // Only the first load shows the blocking dialog, and cancelling that dialog cancels the
    // pending call; load-more requests pass false and run without it.
    private fun getVipCardRecord(showLoading: Boolean = true) {
        val call = presenter.getVipCardRecord()
        if (showLoading){
            loadingDialogHelper.show {
                call.cancel()
            }
        }
    }

    override fun onGetVipCardRecordSucceed(records: List<VipCardRecord>, lastLoaded: Boolean) {
        loadingDialogHelper.dismiss()
        this.lastLoaded = lastLoaded
        (rcv.adapter as? LoadMoreWrapper<*>)?.setLoadMoreView(if (lastLoaded) null else loadMoreView)
        // The received list replaces the adapter's whole source rather than being appended to it.
        adapter.source = records
        adapter.notifyDataSetChanged()
        if (lastLoaded) {
            Toast.makeText(this, R.string.no_more_tips, Toast.LENGTH_SHORT).show()
        }

        if (records.isEmpty()) {
            capaLayout.toEmpty()
        } else {
            capaLayout.toContent()
        }
    }

    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
        // Any failed load switches the whole layout to its error state, including a failed
        // load-more.
        capaLayout.toError()
    }

    // A plain 1x1 view, so the load-more footer takes up almost no space.
    private val loadMoreView: View by lazy {
        val view = View(this)
        view.layoutParams = ViewGroup.LayoutParams(1, 1)
        return@lazy view
    }
}
