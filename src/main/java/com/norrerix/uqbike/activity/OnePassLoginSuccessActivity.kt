/*
 * Runs a chain of screens after a successful login: name verification when needed, an optional
 * screen from the caller, then the main screen. start builds that list and launches a single entry
 * directly. Longer lists go to this activity, which keeps them in a queue, opens the first with
 * startActivityForResult and opens the next whenever a result comes back. The remaining queue is
 * saved in onSaveInstanceState, so a recreated instance can go on from where it stopped.
 */
package com.norrerix.uqbike.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.base.BaseActivity

class OnePassLoginSuccessActivity: BaseActivity() {

    companion object {

        private const val EXTRA_INTENTS = "EXTRA_INTENTS"

        private const val REQUEST_CODE = 1

        fun start(context: Context, successIntent: Intent? = null) {
            val intents = createIntents(context, successIntent)

            // NEW_TASK is added on each path because the context passed in need not be an
            // Activity.
            when(intents.size) {
                0 -> {
                    context.startActivity(MainActivity.createIntent(context).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                }
                1 -> {
                    intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intents[0])
                }
                else -> {
                    // For example, when verification is needed and a success intent is given, the
                    // list is NameAuthActivity, successIntent and MainActivity, so its three
                    // entries go through realStart.
                    realStart(context, intents)
                }
            }
        }

        private fun createIntents(context: Context, successIntent: Intent?): List<Intent> {
            val list = arrayListOf<Intent>()

            // Order matters: verification comes first, then the caller's screen, and MainActivity
            // is always added last.
            if (isNeedNameAuth()) {
                list.add(Intent(context, NameAuthActivity::class.java))
            }

            if (successIntent != null) {
                list.add(successIntent)
            }
            list.add(MainActivity.createIntent(context))

            return list
        }

        private fun isNeedNameAuth(): Boolean {
            val user = Glob.user
            val adDeposit = Glob.adDeposit
            // True only when both the user and the deposit settings are loaded, the user is not
            // yet verified and the settings ask for verification; a null for either gives false.
            return user != null && !user.isNameAuth
                    && adDeposit != null && adDeposit.needNameAuth
        }

        private fun realStart(context: Context, intents: List<Intent>) {
            context.startActivity(
                Intent(context, OnePassLoginSuccessActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putParcelableArrayListExtra(EXTRA_INTENTS, ArrayList(intents))
                }
            )
        }
    }

    /**
     * Read from the launching intent on first access, which happens only on a fresh start.
     */
    private val extraIntents: ArrayList<Intent> by bindExtra(EXTRA_INTENTS)

    /**
     * Working queue: entries are removed as they are launched, so it holds only the screens not
     * yet opened.
     */
    private val intents = arrayListOf<Intent>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntents(savedInstanceState)
        // A recreated instance waits for the open screen's result before it starts the next one.
        if (savedInstanceState == null) startIntentActivity()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(EXTRA_INTENTS, intents)
    }

    private fun initIntents(savedInstanceState: Bundle?) {
        // This guard keeps a repeated call from adding the same entries twice.
        if (intents.isNotEmpty()) return

        val defaultIntents: ArrayList<Intent> = if (savedInstanceState == null) {
            extraIntents
        } else {
            // A saved state without the list leaves the queue empty, so the next step closes this
            // activity.
            savedInstanceState.getParcelableArrayList(EXTRA_INTENTS) ?: arrayListOf<Intent>()
        }

        intents.addAll(defaultIntents)
    }

    // Launches the queued intents one by one; each returning result starts the next
    private fun startIntentActivity() {
        if (intents.isEmpty()) {
            // With nothing left, the back press closes this activity and ends the chain.
            onBackPressed()
        } else {
            val intent = intents.removeAt(0)
            // Every step uses the same request code, and onActivityResult checks neither that code
            // nor the result, so a cancelled screen still moves the chain on; for example, the
            // queue NameAuthActivity, MainActivity opens MainActivity after the verification
            // result and then closes.
            startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        startIntentActivity()
    }

}
