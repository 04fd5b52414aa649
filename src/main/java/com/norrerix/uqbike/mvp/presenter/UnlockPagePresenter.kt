/*
 * Builds and runs one graph of unlock steps per unlock request, starting from a network borrow.
 * The borrow step maps each error code to a step that resolves it: charging, deposit, membership
 * purchase, first charge, name authentication or arrears. When that step succeeds, it loops back
 * into the borrow. The timeout code instead leads to a BLE path: key info, then a BLE state check,
 * then a BLE borrow. Progress on the shared RideContext is pushed to the view, and the final code
 * becomes a view callback. Every run's Cancellable is collected so onDestroy can cancel them
 * together.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.daha.R
import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.functions.CompositeCancellable
import com.norrerix.uqbike.functions.addToComposite
import com.norrerix.uqbike.mvp.constract.UnlockPageContract
import com.norrerix.uqbike.mvp.model.TrackEventModel
import com.norrerix.uqbike.network.ErrCode
import com.norrerix.uqbike.step.BleBorrowBike
import com.norrerix.uqbike.step.BuyMemberFeeStep
import com.norrerix.uqbike.step.ChargeDepositStep
import com.norrerix.uqbike.step.ChargeFirstMoneyStep
import com.norrerix.uqbike.step.ChargeMoneyStep
import com.norrerix.uqbike.step.CheckBleStateStep
import com.norrerix.uqbike.step.CheckBuyMemberByUserStep
import com.norrerix.uqbike.step.CheckFirstChargeByUserStep
import com.norrerix.uqbike.step.CheckMakeUpArrearsByUserStep
import com.norrerix.uqbike.step.GetSecretKeyInfoStep
import com.norrerix.uqbike.step.MakeUpArrearsStep
import com.norrerix.uqbike.step.NameAuthStep
import com.norrerix.uqbike.step.NetBorrowBike
import com.norrerix.uqbike.step.callback.StatisticsTimeCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class UnlockPagePresenter(private val view: UnlockPageContract.View) : UnlockPageContract.Presenter {

    override fun getView() = view
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Holds the Cancellable of every run started by unlock.
     */
    private val compositeCancellable: CompositeCancellable = CompositeCancellable()

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        // Cancels all unlock runs that were registered through addToComposite.
        compositeCancellable.cancel()
    }

    override fun onCreate() {

    }

    /**
     * Creates fresh step instances on each call, so two unlock attempts never share step objects.
     * The returned Cancellable is also kept in compositeCancellable.
     */
    override fun unlock(bikeState: BikeState): Cancellable {
        // This context is passed through the whole run, and its progress value feeds
        // view.unlockProgress.
        val context = RideContext(bikeState.userCode)
        val timeCallback = StatisticsTimeCallback()

        val bike = NetBorrowBike()

        val checkArrear = CheckMakeUpArrearsByUserStep(view)
        val arrear = MakeUpArrearsStep(view, 5)

        val chargeMoney = ChargeMoneyStep(view, 1)
        val charge = ChargeDepositStep(view, 2)
        val buyMemberCheck = CheckBuyMemberByUserStep(view)

        val buyMemberFee = BuyMemberFeeStep(view, 3)
        val firstCharge = CheckFirstChargeByUserStep(view)
        val chargeFirstMoney = ChargeFirstMoneyStep(view, 4)

        val nameAuths = NameAuthStep(view, 5)
        val secretKeyInfo = GetSecretKeyInfoStep()
        val bleStateCheck = CheckBleStateStep(view, R.id.fragment_ble_check)
        val blueBorrow = BleBorrowBike()

        context.onProcessChangeListener = {
            view.unlockProgress(context.progress)
        }
        // Route each network borrow error code to the step that resolves it
        bike.putNextStep(ErrCode.OPERATE_TIMEOUT, secretKeyInfo)
        bike.putNextStep(ErrCode.INSUFFICIENT_BALANCE, chargeMoney)
        // Both deposit codes go to the same ChargeDepositStep instance, just as the two balance
        // codes below share firstCharge.
        bike.putNextStep(ErrCode.MISS_DEPOSIT, charge)
        bike.putNextStep(ErrCode.DEPOSIT_NOT_ENOUGH, charge)
        bike.putNextStep(ErrCode.BUY_MEMBER_FIRST, buyMemberCheck)

        bike.putNextStep(ErrCode.FITST_BALANCE_NOT_ENOUGH, firstCharge)
        bike.putNextStep(ErrCode.MIN_BALANCE_NOT_ENOUGH, firstCharge)
        bike.putNextStep(ErrCode.NAME_AUTHENTICATION_FIRST, nameAuths)
        bike.putNextStep(ErrCode.INSUFFICIENT_ARREARAGE, checkArrear)

        // A fix-up step that succeeds hands control back to bike, so the network borrow is tried
        // again. A run can cycle several times if a different error code comes back each time.
        chargeMoney.putNextStep(Constant.ErrCode.SUCCESS, bike)
        charge.putNextStep(Constant.ErrCode.SUCCESS, bike)
        // Check steps lead to their paying step first, and only the paying step returns to bike.
        buyMemberCheck.putNextStep(Constant.ErrCode.SUCCESS, buyMemberFee)
        buyMemberFee.putNextStep(Constant.ErrCode.SUCCESS, bike)

        firstCharge.putNextStep(Constant.ErrCode.SUCCESS, chargeFirstMoney)
        chargeFirstMoney.putNextStep(Constant.ErrCode.SUCCESS, bike)
        nameAuths.putNextStep(Constant.ErrCode.SUCCESS, bike)

        checkArrear.putNextStep(Constant.ErrCode.SUCCESS, arrear)
        arrear.putNextStep(Constant.ErrCode.SUCCESS, bike)
        // The timeout branch never returns to bike. blueBorrow gets no next step here, so its
        // result ends the run.
        secretKeyInfo.putNextStep(Constant.ErrCode.SUCCESS, bleStateCheck)
        bleStateCheck.putNextStep(Constant.ErrCode.SUCCESS, blueBorrow)

        // Receives the final result code and message; the first argument is ignored.
        return bike.execute(context, timeCallback) { _, rt, msg ->
            val isOnlineErr = ErrHandler.isBleErrCode(rt)
            val realCode = ErrHandler.getRealErrCode(rt)
            if (isOnlineErr) {
                // Among BLE codes, -2002 asks the view to change bike, and any other code reports
                // a failed borrow.
                when (realCode) {
                    -2002 -> view.notifyChangeBike()
                    else -> view.notifyBorrowBikeFailed()

                }
            } else {
                // Only SUCCESS counts as unlocked and records timing; any other code closes the
                // view with the server message.
                when (realCode) {
                    Constant.ErrCode.SUCCESS -> {
                        view.unlockSuccess("")
                        // timeCallback was handed to execute, so its times are read here after the
                        // run has finished.
                        trackEventTime(context.userCode, Constant.EventType.BORROW_BIKE, timeCallback)
                    }
                    else -> view.finish(msg)
                }
            }
        }.addToComposite(compositeCancellable)

    }

    /**
     * Reports the timing without tracking the subscription; errors are dropped by the empty
     * onError.
     */
    private fun trackEventTime(userCode: String?, type: Int, callback: StatisticsTimeCallback) {
        TrackEventModel.trackEventTime(userCode, type, callback.startTime, callback.endTime, callback.time)
                .subscribeBy(onError = {})
    }


}
