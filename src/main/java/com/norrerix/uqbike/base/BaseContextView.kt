/*
 * View contract for hosts that can give a context, start an activity and report its result code
 * and data as an Observable, show dialogs and look up fragments.
 */
package com.norrerix.uqbike.base

import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import io.reactivex.Observable

interface BaseContextView : BaseView {
    fun getContext(): Context?
    fun startActivityForObservable(requestCode: Int, intent: Intent): Observable<Pair<Int, Intent?>>
    fun showDialog(dialogFragment: DialogFragment)
    fun findFragmentById(id: Int): Fragment?
}
