package com.norrerix.maintanenceplus.utils

import android.content.Context
import android.location.LocationManager
import com.norrerix.maintenance.utils.ContextUtil

object LocationUtil {

    /**
     * Whether the device's GPS location provider is switched on.
     */
    fun isGpsEnabled(): Boolean {
        val manager = ContextUtil.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
