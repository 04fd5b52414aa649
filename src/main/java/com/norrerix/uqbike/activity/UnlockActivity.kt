/*
 * Shows the unlocking screen for the bike passed in the launch intent and reports the unlock
 * outcome to the screen that started it. Once the BleCheckFragment calls back, the activity asks
 * the presenter to unlock, and the presenter answers through the View callbacks: progress,
 * success, a change-bike prompt, a failure prompt or plain finish. On success it plays a sound,
 * opens RidingActivity and returns RESULT_OK. The presenter's requests to show dialogs or start
 * activities for a result are passed on to the ContextViewFragment in the layout.
 */
package com.norrerix.uqbike.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.fragment.BleCheckFragment
import com.norrerix.uqbike.fragment.ContextViewFragment
import com.norrerix.uqbike.mvp.constract.UnlockPageContract
import com.norrerix.uqbike.mvp.presenter.UnlockPagePresenter
import com.norrerix.uqbike.utils.MediaPlayUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_unlock.*
import org.jetbrains.anko.intentFor

class UnlockActivity : BaseActivity(), UnlockPageContract.View {

    companion object {
        const val RESULT_CHANGE_BIKE = 1  // 更换车辆
        const val REQUEST_CHARGE_MONEY = 1  // 充值余额
        const val REQUEST_CHARGE_DEPOSIT = 2  // 充值押金
        const val REQUEST_BUY_MEMBER_FEE = 3  // 购买会员
        const val REQUEST_CHARGE_FIRST_MONEY = 4 // 充值首费
        const val REQUEST_NAME_AUTH = 5 // 需要实名
        const val REQUEST_MAKE_UP_ARREARS = 5 // 补欠费

        private const val EXTRA_BIKE_STATE = "EXTRA_BIKE_STATE"
        /**
         * Stores the bike under EXTRA_BIKE_STATE, the key that bikeState reads back, so this
         * activity must be launched through this intent.
         */
        fun createIntent(context: Context, bikeState: BikeState) = context.intentFor<UnlockActivity>(EXTRA_BIKE_STATE to bikeState)
    }

    /**
     * Lazy because the fragment exists only after setContentView; the non-null cast fails if it is
     * read before the layout is set.
     */
    private val contextViewFragment: ContextViewFragment by lazy { supportFragmentManager.findFragmentById(R.id.fragment_context_view) as ContextViewFragment }
    private val presenter = UnlockPagePresenter(this)
    private val bikeState: BikeState by bindExtra(EXTRA_BIKE_STATE)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unlock)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.unlocking)
        // Registering the presenter as a lifecycle observer lets it follow this activity's
        // lifecycle events.
        lifecycle.addObserver(presenter)

        val bleCheckFragment = supportFragmentManager.findFragmentById(R.id.fragment_ble_check) as BleCheckFragment
        bleCheckFragment.enableHint = getString(R.string.unlock_bike_open_ble_hint)
        // Unlocking starts only inside this callback, so nothing is sent to the bike until
        // BleCheckFragment invokes it; the hint is cleared afterwards.
        bleCheckFragment.check {
            presenter.unlock(bikeState)
            bleCheckFragment.enableHint = null
        }
    }

    /**
     * Runs on every focus change, both gain and loss, and starts the loading animation each time.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        (image_loading.drawable as AnimationDrawable).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        (image_loading.drawable as AnimationDrawable).stop()
    }

    /**
     * The riding screen is started before finish, so it takes this screen's place, and RESULT_OK
     * tells the caller the bike is unlocked.
     */
    override fun unlockSuccess(userCode: String?) {
        MediaPlayUtils.play(this, R.raw.unlock_bike)
        startActivity(RidingActivity.createIntent(this, bikeState))
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The value is shown as given, e.g. 42 becomes "42%".
     */
    override fun unlockProgress(progress: Int) {
        unlock_progress.progress = progress
        text_progress.text = "$progress%"
    }

    /**
     * A null message closes the screen without a toast.
     */
    override fun finish(message: String?) {
        message?.let { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
        finish()
    }

    /**
     * The dialog cannot be cancelled, so the user must tap the button, which returns
     * RESULT_CHANGE_BIKE so the caller can offer another bike.
     */
    override fun notifyChangeBike() {
        AlertDialog.Builder(this)
                .setTitle(R.string.dialog_tip)
                .setMessage(R.string.ble_unlock_failed_hint)
                .setPositiveButton(R.string.change_one) { _, _ ->
                    setResult(RESULT_CHANGE_BIKE)
                    finish()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * Also uncancellable; confirming closes the screen with RESULT_OK.
     */
    override fun notifyBorrowBikeFailed() {
        AlertDialog.Builder(this)
                .setTitle(R.string.dialog_tip)
                .setMessage(R.string.borrow_bike_failed_hint)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                .setCancelable(false)
                .show()
    }

    override fun showDialog(dialogFragment: DialogFragment) {
        contextViewFragment.showDialog(dialogFragment)
    }

    override fun findFragmentById(id: Int): Fragment? {
        return contextViewFragment.findFragmentById(id)
    }

    /**
     * Delegated so the presenter receives the result as an Observable of the result code and the
     * returned data.
     */
    override fun startActivityForObservable(requestCode: Int, intent: Intent): Observable<Pair<Int, Intent?>> {
        return contextViewFragment.startActivityForObservable(requestCode, intent)
    }

    override fun showErrMsg(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun getContext() = this
}
