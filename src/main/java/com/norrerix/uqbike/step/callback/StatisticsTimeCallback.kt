/*
 * Tracks timing across a step chain as an ExecuteCallback. It records the wall-clock start of the
 * first step and the time of the latest step event, and time sums per-step-class durations
 * measured on the monotonic clock. Steps whose class is in excludes still move the wall-clock
 * times but record no duration.
 */
package com.norrerix.uqbike.step.callback

import android.os.SystemClock
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.step.BuyMemberFeeStep
import com.norrerix.uqbike.step.ChargeDepositStep
import com.norrerix.uqbike.step.ChargeFirstMoneyStep
import com.norrerix.uqbike.step.ChargeMoneyStep
import com.norrerix.uqbike.step.CheckBuyMemberByUserStep
import com.norrerix.uqbike.step.CheckCharge2ReturnByUserStep
import com.norrerix.uqbike.step.CheckDispatchByUserStep
import com.norrerix.uqbike.step.CheckFirstChargeByUserStep
import com.norrerix.uqbike.step.CheckInParkPointByUserStep
import com.norrerix.uqbike.step.CheckMakeUpArrearsByUserStep
import com.norrerix.uqbike.step.CheckUseBleByUserStep
import com.norrerix.uqbike.step.MakeUpArrearsStep
import com.norrerix.uqbike.step.NameAuthStep
import com.norrerix.uqbike.step.Step

class StatisticsTimeCallback : Step.ExecuteCallback<RideContext> {

    /**
     * Set only on the first onExecute, while it is still 0, whereas endTime moves on every start
     * and completion.
     */
    var startTime = 0L
        private set
    var endTime = 0L
        private set

    private val excludes = setOf<Class<out Step<RideContext>>>(
        BuyMemberFeeStep::class.java,
        ChargeDepositStep::class.java,
        ChargeFirstMoneyStep::class.java,
        ChargeMoneyStep::class.java,
        CheckBuyMemberByUserStep::class.java,
        CheckCharge2ReturnByUserStep::class.java,
        CheckDispatchByUserStep::class.java,
        CheckFirstChargeByUserStep::class.java,
        CheckInParkPointByUserStep::class.java,
        CheckMakeUpArrearsByUserStep::class.java,
        CheckUseBleByUserStep::class.java,
        MakeUpArrearsStep::class.java,
        NameAuthStep::class.java,
    )
    /**
     * Keyed by step class, so a class run twice keeps only its latest start and end.
     */
    private val startTimeMap = mutableMapOf<Class<out Step<RideContext>>, Long>()
    private val endTimeMap = mutableMapOf<Class<out Step<RideContext>>, Long>()

    /**
     * Sums end minus start for classes with both marks and drops non-positive gaps. For example,
     * start 1000 and end 4000 give 3000, but if that class restarts at 5000 before completing, its
     * gap is -1000 and is left out.
     */
    val time: Long get() = endTimeMap.mapNotNull { (key, endTime) ->
        val durationTime = startTimeMap[key]?.let {
            endTime - it
        }?.takeIf { it > 0 }
        durationTime
    }.sum()

    override fun onExecute(step: Step<RideContext>) {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        endTime = System.currentTimeMillis()
        if (step::class.java in excludes) return
        startTimeMap[step::class.java] = SystemClock.elapsedRealtime()
    }

    override fun onComplete(step: Step<RideContext>) {
        endTime = System.currentTimeMillis()
        if (step::class.java in excludes) return
        endTimeMap[step::class.java] = SystemClock.elapsedRealtime()
    }
}
