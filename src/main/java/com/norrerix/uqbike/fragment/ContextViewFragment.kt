/*
 * Hosts a view-less helper fragment that fulfils BaseContextView, mainly by turning
 * startActivityForResult into an Observable. Each result that reaches onActivityResult is pushed
 * into one shared PublishSubject tagged with its request code. Each caller of
 * startActivityForObservable filters that stream down to its own code, so several requests can be
 * in flight at once as long as their codes differ.
 */
package com.norrerix.uqbike.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.base.BaseFragment

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ContextViewFragment: BaseFragment(), BaseContextView {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A bare TextView is enough because this fragment only needs to be attached, not to show
        // content.
        return TextView(inflater.context)
    }

    override fun showErrMsg(message: String) {
    }

    override fun showDialog(dialogFragment: DialogFragment) {
        lifecycleDialogHelper.show(dialogFragment)
    }

    override fun findFragmentById(id: Int): Fragment? {
        return fragmentManager?.findFragmentById(id)
    }

    /**
     * The outer pair holds the request code, and the inner pair holds the result code and the
     * returned data.
     */
    private val activityResultPublishSubject = PublishSubject.create<Pair<Int, Pair<Int, Intent?>>>()

    override fun startActivityForObservable(
        requestCode: Int,
        intent: Intent
    ): Observable<Pair<Int, Intent?>> {
        startActivityForResult(intent, requestCode)
        // take(1) completes the stream after the first matching result. Because a PublishSubject
        // does not replay, a result is delivered only to observers already subscribed when
        // onActivityResult runs.
        return activityResultPublishSubject.hide().filter { it.first == requestCode }.take(1).map { it.second }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("ddd", "onActivityResult: ${requestCode} $resultCode")
        // Results for every request code are published, and filtering happens per subscriber.
        activityResultPublishSubject.onNext(Pair(requestCode, Pair(resultCode, data)))
    }
}
