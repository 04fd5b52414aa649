/*
 * Shows the user's transaction log in a RecyclerView whose adapter is wrapped in a LoadMoreWrapper
 * that asks for further pages. Each load goes through TransactionLogPresenter, which reports back
 * through onGetTransactionLogSuccess or showErrMsg. The lastLoaded flag set on success decides
 * both whether scrolling may request more and whether the wrapper keeps its load-more view. Only
 * the first load shows a loading dialog, and dismissing it cancels the request.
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
import com.norrerix.uqbike.adapter.TransactionLogAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.TransactionLog
import com.norrerix.uqbike.mvp.constract.TransactionLogContract
import com.norrerix.uqbike.mvp.presenter.TransactionLogPresenter
import com.peltania.plugin.ClickAntiShakeHelper

import kotlinx.android.synthetic.main.activity_transaction_detail.*

class TransactionDetailActivity : BaseActivity(), TransactionLogContract.View {
    // Becomes true once the presenter reports the final page, and then blocks onLoadMore.
    private var lastLoaded = false
    // The presenter gets this activity as its view, and it is registered as a lifecycle observer
    // in onCreate.
    private val presenter = TransactionLogPresenter(this)
    private val adapter by lazy { TransactionLogAdapter() }
    // 未加载完时作为加载更多的占位视图
    private val loadMoreView: View by lazy {
        View(this).apply {
            // The 1x1 size keeps the placeholder practically invisible while it still triggers the
            // wrapper.
            layoutParams = ViewGroup.LayoutParams(1, 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_detail)
        toolbar_title.text = getString(R.string.transaction_detail_title)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View?) {
                if (!clickHelper.check(view)) return
                finish()
            }
        })
        lifecycle.addObserver(presenter)
        rcv.layoutManager = LinearLayoutManager(this)
        // The RecyclerView holds the wrapper, not the adapter, which is why the success callback
        // casts rcv.adapter back to LoadMoreWrapper.
        rcv.adapter = adapter.loadMoreWrapper()
        getTransactionLog()
    }

    private fun RecyclerView.Adapter<*>.loadMoreWrapper(): LoadMoreWrapper<*> {
        return LoadMoreWrapper(this).also {
            it.setOnLoadMoreListener {
                onLoadMore()
            }
        }
    }

    private fun onLoadMore() {
        if (!lastLoaded) {
            getTransactionLog(false)
        }
    }

    private fun getTransactionLog(showLoading: Boolean = true) {
        // The returned task can be cancelled, and dismissing the dialog does so. Load-more calls
        // pass false and run without a dialog.
        val task = presenter.getTransactionLog()
        if (showLoading) {
            loadingDialogHelper.show {
                task.cancel()
            }
        }
    }

    override fun onGetTransactionLogSuccess(transactionLogs: List<TransactionLog>, lastLoaded: Boolean) {
        loadingDialogHelper.dismiss()
        this.lastLoaded = lastLoaded
        (rcv.adapter as? LoadMoreWrapper<*>)?.loadMoreView =
            if (!lastLoaded) loadMoreView else null
        // The list replaces the adapter's source rather than being appended, so each success must
        // carry every entry to display.
        adapter.source = transactionLogs
        adapter.notifyDataSetChanged()
        if (lastLoaded) {
            // This shows on any success with lastLoaded true, including a first page that is
            // already the last.
            Toast.makeText(this, R.string.no_more_tips, Toast.LENGTH_SHORT).show()
        }
        if (transactionLogs.isEmpty()) {
            capaLayout.toEmpty()
        } else {
            capaLayout.toContent()
        }
    }

    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        // Any failure, including a load-more failure, switches the whole layout to its error
        // state.
        capaLayout.toError()
    }
}
