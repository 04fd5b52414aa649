/*
 * Shows a read-only list of bike states passed in through the launching intent, with the toolbar
 * title taken from a name extra. The list is handed to BikeStateAdapter in onCreate, and the
 * container switches to an empty view when the list has no items.
 */
package com.norrerix.uqbike.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.BikeStateAdapter
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.BikeState
import com.peltania.plugin.ClickAntiShakeHelper

import kotlinx.android.synthetic.main.activity_bike_list.*

import org.jetbrains.anko.intentFor

class BikeListActivity : BaseActivity() {

    private val adapter = BikeStateAdapter()
    /**
     * Both extras are read through bindExtra using the keys below, so the activity should be
     * started from createIntent, which writes those same keys.
     */
    private val name by bindExtra<String>(EXTRA_NAME)
    private val bikeStates by bindExtra<List<BikeState>>(EXTRA_BIKE_STATES)

    companion object {

        private val EXTRA_NAME = "EXTRA_NAME"
        private val EXTRA_BIKE_STATES = "EXTRA_BIKE_STATES"

        // The name may be null, in which case the toolbar title is left empty.
        fun createIntent(context: Context, name: String?, bikeStates: List<BikeState>): Intent =
            context.intentFor<BikeListActivity>(EXTRA_NAME to name, EXTRA_BIKE_STATES to bikeStates)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bike_list)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = name
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View) {
                if (!clickHelper.check(view)) {
                    return
                }
                onBackPressed()
            }
        })

        adapter.source = bikeStates
        rcv.adapter = adapter
        rcv.layoutManager = LinearLayoutManager(this)

        // The empty or content state is chosen once here, because the list is not updated
        // afterwards.
        if (bikeStates.isEmpty()) {
            capaLayout.toEmpty()
        } else {
            capaLayout.toContent()
        }
    }
}
