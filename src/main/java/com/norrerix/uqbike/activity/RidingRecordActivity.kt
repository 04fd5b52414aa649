/*
 * Shows the user's riding records in a list that pages in more on request from the list wrapper.
 * The presenter is tied to this activity's lifecycle and answers through onGetRidingRecordSuccess
 * or showErrMsg. The first request shows a cancellable loading dialog; later load-more requests do
 * not. Each success replaces the adapter's whole list, updates lastLoaded to stop further paging,
 * and switches the CapaLayout between its empty and content states; errors switch it to its error
 * state.
 */
package com.norrerix.uqbike.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lsxiao.capa.CapaLayout
import com.norrerix.tbituser.adapter.wrapper.LoadMoreWrapper
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.RidingRecordAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.mvp.constract.RidingRecordContract
import com.norrerix.uqbike.mvp.presenter.RidingRecordPresenter
import com.peltania.plugin.ClickAntiShakeHelper

class RidingRecordActivity : BaseActivity(), RidingRecordContract.View {

    /**
     * Set from each success callback; once true, onLoadMore stops asking the presenter for more
     * records.
     */
    private var lastLoaded: Boolean = false
    private val presenter = RidingRecordPresenter(this)
    private val adapter by lazy { RidingRecordAdapter() }
    /**
     * A blank 1×1 view given to the wrapper as its load-more view only while more records remain;
     * null is passed instead once the last page has arrived.
     */
    private val loadMoreView by lazy { View(this).apply { layoutParams = ViewGroup.LayoutParams(1, 1) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riding_record)
        // 设置标题
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.ride_record)
        // 设置返回按钮
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(v: View?) {
                if (!clickHelper.check(v)) return
                finish()
            }
        })
        // 绑定生命周期
        lifecycle.addObserver(presenter)

        // 初始化视图
        findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(this)
        // The RecyclerView holds the LoadMoreWrapper, not the adapter itself, so the success
        // callback reaches the wrapper by casting the RecyclerView's adapter.
        findViewById<RecyclerView>(R.id.rcv).adapter = adapter.loadMoreWrapper()
        adapter.setOnItemClickListener {
            startActivity(RecordDetailActivity.createIntent(this, it))
        }

        // 首次获取骑行记录
        getRidingRecord()
    }

    private fun RecyclerView.Adapter<out RecyclerView.ViewHolder>.loadMoreWrapper() =
        LoadMoreWrapper(this).apply { setOnLoadMoreListener { onLoadMore() } }

    private fun onLoadMore() {
        // Load-more is ignored after the last page, and later pages load without the dialog.
        if (!lastLoaded) getRidingRecord(false)
    }

    private fun getRidingRecord(showLoading: Boolean = true) {
        presenter.getRidingRecord().also {
            // The request is started before the dialog appears; cancelling the dialog calls cancel
            // on the object getRidingRecord returned.
            if (showLoading) loadingDialogHelper.show { it.cancel() }
        }
    }

    override fun onGetRidingRecordSuccess(ridingRecords: List<RidingRecord>, lastLoaded: Boolean) {
        loadingDialogHelper.dismiss()
        this.lastLoaded = lastLoaded
        (findViewById<RecyclerView>(R.id.rcv).adapter as? LoadMoreWrapper<*>)?.setLoadMoreView(
            if (lastLoaded) null else loadMoreView
        )
        // The received list replaces the source wholesale rather than being appended, so each
        // callback has to carry every record to be shown.
        adapter.source = ridingRecords
        adapter.notifyDataSetChanged()
        if (lastLoaded) Toast.makeText(this, R.string.no_more_tips, Toast.LENGTH_SHORT).show()
        if (ridingRecords.isEmpty()) findViewById<CapaLayout>(R.id.capaLayout).toEmpty()
        else findViewById<CapaLayout>(R.id.capaLayout).toContent()
    }

    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        findViewById<CapaLayout>(R.id.capaLayout).toError()
    }
}
