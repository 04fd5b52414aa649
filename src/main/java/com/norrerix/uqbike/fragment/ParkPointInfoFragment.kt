/*
 * Shows a park point's name, bike count and route figures, and opens its bike list.
 * setParkPointInfo stores the data and refreshes the views; onViewCreated refreshes again, so data
 * set before the view exists still appears.
 */
package com.norrerix.uqbike.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.uqbike.R
import com.norrerix.uqbike.activity.BikeListActivity
import com.norrerix.uqbike.base.BaseFragment
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.bean.ParkPoint
import com.peltania.plugin.ClickAntiShakeHelper

class ParkPointInfoFragment : BaseFragment() {

    private var parkPoint: ParkPoint? = null

    private var bikeStates: List<BikeState>? = null

    private var routeLine: IRouteLine? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_station_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateUI()
        // Opens BikeListActivity only when clickHelper.check passes and context, bike states and
        // park point are all set.
        view.findViewById<View>(R.id.button_bikes).setOnClickListener(object : View.OnClickListener {
            private var clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (clickHelper.check(v)) {
                    context?.let { context ->
                        bikeStates?.let { bikeStates ->
                            parkPoint?.let { parkPoint ->
                                startActivity(BikeListActivity.createIntent(context, parkPoint.name, bikeStates))
                            }
                        }
                    }
                }
            }
        })
    }

    fun setParkPointInfo(parkPoint: ParkPoint, bikeStates: List<BikeState>, routeLine: IRouteLine?) {
        this.parkPoint = parkPoint
        // A null routeLine clears the distance and time fields on the next refresh.
        this.routeLine = routeLine
        this.bikeStates = bikeStates
        updateUI()
    }

    private fun updateUI() {
        val parkPoint = parkPoint
        // Without a park point, or without a view, the views are left as they are.
        if (view != null && parkPoint != null) {
            requireView().findViewById<TextView>(R.id.text_station_name).text = parkPoint.name
            // A null list sets the text to null, which leaves the field empty.
            requireView().findViewById<TextView>(R.id.text_remain_bike).text = bikeStates?.size?.toString()
            requireView().findViewById<TextView>(R.id.text_distance).text = routeLine?.distance?.toString()
            // Adds 59 before dividing by 60, so with an integer distance the result rounds up: 61
            // gives 120 / 60 = 2, and 60 gives 119 / 60 = 1.
            requireView().findViewById<TextView>(R.id.text_time_expected).text = routeLine?.distance?.plus(59)?.div(60)?.toString()
            // Enabled only for a non-empty list, so an empty bike list cannot be opened.
            requireView().findViewById<Button>(R.id.button_bikes).isEnabled = bikeStates != null && bikeStates!!.isNotEmpty()
        }
    }
}
