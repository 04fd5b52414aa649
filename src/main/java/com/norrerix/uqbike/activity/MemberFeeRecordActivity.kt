/*
 * Shows the member fee records in a paged list. onCreate wires the back button, registers the
 * presenter as a lifecycle observer, wraps the adapter in a LoadMoreWrapper and then requests the
 * first batch. The presenter answers through onGetMemberFeeRecordSucceed or showErrMsg. Both
 * dismiss the loading dialog and switch capaLayout between the content, empty and error states.
 */
package com.norrerix.uqbike.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.norrerix.tbituser.adapter.wrapper.LoadMoreWrapper
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.MemberFeeRecordAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.MemberFeeRecord
import com.norrerix.uqbike.mvp.constract.MemberFeeRecordContract
import com.norrerix.uqbike.mvp.presenter.MemberFeeRecordPresenter
import com.peltania.plugin.ClickAntiShakeHelper

import kotlinx.android.synthetic.main.activity_member_fee_record.*

class MemberFeeRecordActivity : BaseActivity(), MemberFeeRecordContract.View {
    private val presenter = MemberFeeRecordPresenter(this)
    private val adapter by lazy {
        MemberFeeRecordAdapter()
    }
    // Taken from the last successful reply; once it is true, onLoadMore stops requesting and the
    // footer view is dropped.
    private var lastLoaded = false
    // One-pixel placeholder given to the LoadMoreWrapper as its footer while more records may
    // remain.
    private val loadMoreView by lazy {
        View(this).apply {
            layoutParams = ViewGroup.LayoutParams(1, 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_fee_record)
        toolbar_title.text = getString(R.string.member_fee_record)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                // The anti-shake helper rejects repeated taps, so a quick double tap calls finish
                // only once.
                if (!clickHelper.check(v)) return
                finish()
            }
        })
        lifecycle.addObserver(presenter)
        //初始化列表
        rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = LoadMoreWrapper(adapter).apply {
            setOnLoadMoreListener { onLoadMore() }
        }
        //获取数据
        getMemberFeeRecord()
    }

    private fun onLoadMore() {
        if (lastLoaded) return
        getMemberFeeRecord(false)
    }

    private fun getMemberFeeRecord(showLoading: Boolean = true) {
        // The loading dialog appears only when the presenter returns a cancellable request, and
        // dismissing the dialog cancels that request; load-more calls pass false, so paging
        // happens without the dialog.
        presenter.getMemberFeeRecord()?.also { cancellable ->
            if (showLoading) loadingDialogHelper.show { cancellable.cancel() }
        }
    }

    override fun onGetMemberFeeRecordSucceed(records: List<MemberFeeRecord>, lastLoaded: Boolean) {
        loadingDialogHelper.dismiss()
        this.lastLoaded = lastLoaded
        (rcv.adapter as? LoadMoreWrapper<*>)?.apply {
            // Removes the footer once lastLoaded is true; otherwise the placeholder stays so
            // paging can continue.
            setLoadMoreView(if (lastLoaded) null else loadMoreView)
        }
        adapter.apply {
            // The whole source is replaced rather than appended to, so each list passed in is
            // shown as the complete list.
            source = records
            notifyDataSetChanged()
        }
        if (records.isEmpty()) {
            capaLayout.toEmpty()
        } else capaLayout.toContent()
    }

    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        capaLayout.toError()
    }
}
