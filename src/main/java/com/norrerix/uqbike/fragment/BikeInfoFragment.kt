/*
 * Shows the selected bike's code, battery, remaining mileage and booking controls. It keeps the
 * latest `bikeState` and `bookInfo` pushed by the host through setters. Each setter stores its
 * value and redraws. A booking also starts or stops the presenter's countdown. The presenter is
 * tied to this fragment's lifecycle and calls back `onCountDown` and `showErrMsg`. A null
 * countdown time is passed on to `onCountdownCompleteListener`.
 */
package com.norrerix.uqbike.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseFragment
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.bean.BookInfo
import com.norrerix.uqbike.mvp.constract.BikeInfoContract
import com.norrerix.uqbike.mvp.presenter.BikeInfoPresenter

import org.jetbrains.anko.toast

class BikeInfoFragment : BaseFragment(), BikeInfoContract.View {

    var bikeState: BikeState?=null
        private set
    var bookInfo: BookInfo? = null
        private set
    /**
     * The presenter is built with this view at construction and registered as a lifecycle observer
     * in `onCreate`.
     */
    private val presenter = BikeInfoPresenter(this)

    /**
     * This is false when `adDeposit` or its `supportBook` is null.
     */
    private val supportBook: Boolean
        get() = Glob.adDeposit?.supportBook ?: false

    /**
     * The default does nothing. The host replaces it to react when the countdown reports a null
     * time.
     */
    var onCountdownCompleteListener: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(presenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_bike_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setters can run before the view exists, and `updateUI` skips in that case. This call
        // applies the state stored so far once the view is ready.
        updateUI()
    }

    fun setBikeInfo(bikeState: BikeState?) {
        this.bikeState = bikeState
        updateUI()
    }

    fun setBookInfo(bookInfo: BookInfo?) {
        this.bookInfo=bookInfo
        // A null booking stops the countdown. A non-null booking starts it for that booking.
        if (bookInfo==null){
            presenter.stopCountdown()
        }else{
            presenter.startCountdown(bookInfo)
        }
        updateUI()
    }

    private fun updateUI() {
        if (view == null) {
            return
        }
        // Views change only while `bikeState` is non-null. With a null bike, `setBookInfo` still
        // starts or stops the countdown but changes no visibility.
        bikeState?.let {
            requireView().findViewById<TextView>(R.id.text_machineNo).text = it.userCode
            requireView().findViewById<TextView>(R.id.text_battery_percent).text =
                it.powerRemain.toString()
            requireView().findViewById<TextView>(R.id.text_surplusMileage).text = it.mileageRemain
            // The booked row and the book button are exclusive. For example, with `bookInfo` null
            // the row is INVISIBLE and the button is VISIBLE. `fl_book` is GONE whenever booking
            // is unsupported.
            requireView().findViewById<LinearLayout>(R.id.ll_booked).visibility =
                if (bookInfo == null) View.INVISIBLE else View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_book_bike).visibility =
                if (bookInfo == null) View.VISIBLE else View.INVISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_book).visibility =
                if (!supportBook) View.GONE else View.VISIBLE
        }

    }

    override fun onCountDown(formatTime: String?) {
        // `requireView` throws if a tick arrives without a view. A null time clears the text and
        // then fires the completion listener.
        requireView().findViewById<TextView>(R.id.text_countdown_time).text = formatTime
        formatTime ?: run {
            onCountdownCompleteListener()
        }
    }

    override fun showErrMsg(message: String) {

        // If the fragment is detached, `activity` is null and the message is dropped.
        activity?.toast(message)
    }
}
