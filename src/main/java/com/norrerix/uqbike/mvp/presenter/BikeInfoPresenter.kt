/*
 * Runs a booking countdown for the bike info view. startCountdown derives an end time from the
 * booking's appointment time plus its duration in minutes. A Timer built with 0, 1 and
 * TimeUnit.SECONDS calls computeCountDown, which formats the remaining time as mm:ss for the view.
 * The timer starts on resume and stops on pause; once the end time passes, the countdown stops
 * itself and sends null to the view.
 */
package com.norrerix.uqbike.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.norrerix.maintenance.utils.Timer
import com.norrerix.uqbike.bean.BookInfo
import com.norrerix.uqbike.mvp.constract.BikeInfoContract
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class BikeInfoPresenter(private val view: BikeInfoContract.View) : BikeInfoContract.Presenter {

    override fun getView() = view

    /**
     * Null means no countdown is active. startCountdown uses it to decide whether to start the
     * timer, and computeCountDown does nothing while it is null.
     */
    private var endTime: Long? = null

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val timer: Timer = Timer(0, 1, TimeUnit.SECONDS, this::computeCountDown) { endTime == null }

    private val formatCalendar: Calendar = Calendar.getInstance()

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own. UTC keeps a millisecond
     * duration from being shifted by the device time zone.
     */
    private val timeFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        timer.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        timer.stop()
    }

    override fun onCreate() {
    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }


    /**
     * For example, appointmentTime 1,000,000 ms and time 15 give endTime 1,000,000 + 15*60*1000 =
     * 1,900,000. A second call while running only moves endTime, and a null appointmentTime
     * changes nothing.
     */
    override fun startCountdown(bookInfo: BookInfo) {
        val start = endTime != null
        bookInfo.appointmentTime?.let {
            endTime = it + bookInfo.time * 60 * 1000
            if (!start) {
                timer.start()
            }
        }
    }

    override fun stopCountdown() {
        if (endTime != null) {
            endTime = null
            timer.stop()
        }
    }

    private fun computeCountDown(i: Long) {
        endTime?.let {
            val currentTimeMillis = System.currentTimeMillis()
            if (it > currentTimeMillis) {
                val time = it - currentTimeMillis
                // The remaining duration is formatted as if it were a date, so 125,000 ms shows as
                // 02:05. Only minutes and seconds appear, so 3,725,000 ms also shows 02:05.
                formatCalendar.timeInMillis = time
                val simpleDateFormat = timeFormat.get()!!
                view.onCountDown(simpleDateFormat.format(formatCalendar.time))
            } else {
                // stopCountdown clears endTime first, so the null sent next tells the view the
                // countdown has ended.
                stopCountdown()
                view.onCountDown(null)
            }
        }
    }
}
