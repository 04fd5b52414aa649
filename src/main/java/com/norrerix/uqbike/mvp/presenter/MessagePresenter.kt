/*
 * Loads messages filtered by state and type using cursor-style paging, and marks single messages
 * as read. Loaded messages build up in data, and the userMsgId of the last one is sent as the
 * cursor for the next page, so paging follows the order in which the server returns messages.
 * Paging queries use their own composite, so a filter change can drop them without touching
 * pending read requests.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.Message
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.MessageContract
import com.norrerix.uqbike.mvp.model.MessageModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class MessagePresenter(private val view: MessageContract.View) : MessageContract.Presenter {

    private var msgState: Int? = null
    private var msgType: Int? = null

    private val compositeDisposable = CompositeDisposable()
    private val queryCompositeDisposable = CompositeDisposable()

    private val pageSize = 10
    private val data = mutableListOf<Message>()

    override fun getView() = view

    /**
     * Null when nothing is loaded yet, which sends a query with no cursor.
     */
    private fun getLastUserMsgId() = data.lastOrNull()?.userMsgId

    override fun onCreate() {

    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
        if (!queryCompositeDisposable.isDisposed) queryCompositeDisposable.dispose()
    }

    override fun getMessage(msgState: Int, msgType: Int?): Cancellable {
        // A different filter restarts paging: drop pending queries and loaded messages
        if (this.msgState == null || this.msgState != msgState || this.msgType != msgType) {
            this.msgState = msgState
            this.msgType = msgType
            queryCompositeDisposable.clear()
            data.clear()
        }
        // Example: after ten messages ending with userMsgId 42 are loaded, the next call passes 42
        // as the cursor with a page size of 10.
        return getMessageImpl(msgState, msgType, pageSize, getLastUserMsgId())
    }

    private fun getMessageImpl(msgState: Int?, msgType: Int?, pageSize: Int, userMsgId: Int?): Cancellable {
        val observable = MessageModel.getMessage(msgState, msgType, userMsgId, pageSize)
                .addToComposite(queryCompositeDisposable)
                .doOnDispose {
                    view.showErrMsg("")
                }
        // A page with fewer than 10 messages tells the view that loading is finished.
        return observable.subscribeBy(onNext = { list ->
            data.addAll(list)
            view.onGetMessageSuccess(data, list.size < pageSize)
        }, onError = {
            view.showErrMsg(ErrHandler.getErrMsg(it))
        }).toCancelable()
    }

    override fun readMessage(message: Message): Cancellable {
        // The message leaves the shared list right away, before the server answers, and is not put
        // back if the request fails.
        data.remove(message)
        return MessageModel.readMessage(message.userMsgId).addToComposite(compositeDisposable)
                .subscribeBy(onError = {

                }).toCancelable()
    }

}
