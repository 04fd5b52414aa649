/*
 * Lists the user's messages under an unread tab and a read tab, with paging through a
 * LoadMoreWrapper. messageState holds the selected tab's state code and is passed to every
 * presenter request. Tab changes and load-more both go through getMessage, and replies come back
 * via onGetMessageSuccess or showErrMsg. Clicking a message on the unread tab opens its detail
 * screen, notifies the list that it was removed and asks the presenter to mark it read.
 */
package com.norrerix.uqbike.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.flyco.tablayout.listener.OnTabSelectListener
import com.norrerix.tbituser.adapter.wrapper.LoadMoreWrapper
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.MessageAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.Message
import com.norrerix.uqbike.bean.SimpleCustomTabEntity
import com.norrerix.uqbike.mvp.constract.MessageContract
import com.norrerix.uqbike.mvp.presenter.MessagePresenter
import com.peltania.plugin.ClickAntiShakeHelper

import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseActivity(), MessageContract.View {
    private val presenter = MessagePresenter(this)
    private val adapter = MessageAdapter()
    // Also decides in onMessageClick whether a click removes the item and marks it read.
    private var messageState = 0 //0未读 1已读
    private var lastLoaded = false
    // One-pixel footer placeholder used by the LoadMoreWrapper while more pages may remain.
    private val loadMoreView by lazy {
        View(this).apply {
            layoutParams = ViewGroup.LayoutParams(1, 1)
        }
    }
    // Tab position n maps to tabs[n]; for example, position 1 gives state 1, the read list. The
    // tab titles are built from this same list, so the titles and codes stay in step.
    private val tabs = listOf(R.string.unread_message to 0, R.string.have_read_message to 1)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        toolbar_title.text = getString(R.string.my_message)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            //设置防抖动类，防止重复触发
            val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if(!clickHelper.check(v))return
                finish()
            }
        })
        lifecycle.addObserver(presenter)
        //初始化列表
        adapter.setOnItemClickListener { onMessageClick(it) }
        rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = LoadMoreWrapper(adapter).apply {
            setOnLoadMoreListener { onLoadMore() }
        }
        //初始化选择
        initTabLayout()
        //获取消息
        getMessage()
    }

    /**
     * 初始化消息类型选择框
     */
    private fun initTabLayout() {
        tab_layout.setTabData(ArrayList(tabs.map { SimpleCustomTabEntity(getString(it.first)) }))
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            // The new state is stored before getMessage because the request reads messageState;
            // capaLayout shows the loading state until the reply arrives.
            override fun onTabSelect(position: Int) {
                messageState = tabs[position].second
                capaLayout.toLoad()
                getMessage()
            }

        })
    }

    // The detail screen opens for every click, but removal and the read request happen only on the
    // unread tab.
    private fun onMessageClick(message: Message) {
        //跳转到详情页面
        startActivity(MessageDetailActivity.createIntent(this, message))
        if (messageState == 0) {
            //移除列表中消息
            notifyMessageRemove(message)
            //标记为已读
            presenter.readMessage(message)
        }
    }

    private fun notifyMessageRemove(message: Message) {
        // indexOf returns -1 when the message is not in the current source, and then nothing is
        // notified.
        val index = adapter.source.indexOf(message)
        if (index >= 0) {
            //刷新列表视图
            adapter.notifyItemRemoved(index)
        }
    }

    private fun onLoadMore() {
        if (lastLoaded) return
        getMessage(false)
    }

    private fun getMessage(showLoading: Boolean = true) {
        // The second argument is always null here. The dialog is shown only when a cancellable is
        // returned, and dismissing it cancels the request.
        presenter.getMessage(messageState, null)?.also { cancellable ->
            if (showLoading) {
                loadingDialogHelper.show {
                    cancellable.cancel()
                }
            }
        }
    }

    override fun onGetMessageSuccess(messages: List<Message>, lastLoaded: Boolean) {
        loadingDialogHelper.dismiss()
        this.lastLoaded = lastLoaded
        (rcv.adapter as? LoadMoreWrapper<*>)?.apply {
            // Drops the footer once the last page has arrived; otherwise the activity's
            // placeholder view is kept.
            setLoadMoreView(if (lastLoaded) null else this@MessageActivity.loadMoreView)
        }
        adapter.apply {
            // The source is replaced as a whole, so the list given here is shown as the complete
            // list for the current tab.
            source = messages
            notifyDataSetChanged()
        }
        if (messages.isEmpty()) {
            capaLayout.toEmpty()
        } else capaLayout.toContent()
    }

    override fun showErrMsg(message: String) {
        loadingDialogHelper.dismiss()
        // An empty message is not toasted. Unlike the fee record screen, capaLayout is left in
        // whatever state it was.
        if (message.isNotEmpty()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
