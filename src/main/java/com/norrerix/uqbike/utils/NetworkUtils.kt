/*
 * Queries the telephony and connectivity system services for the operator name and a description
 * of the active network, giving an empty string or null when a service or network is absent.
 */
package com.norrerix.uqbike.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

import com.norrerix.maintenance.utils.ContextUtil

object NetworkUtils {

    fun getNetworkOperatorName(): String {
        val tm: TelephonyManager? =
            ContextUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return tm?.networkOperatorName ?: ""
    }

    fun getNetworkTypeName(): String? {
        val cm: ConnectivityManager =
            ContextUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return null
        val info = cm.activeNetworkInfo
        return if (info != null) {
            // Uses the network's extraInfo when it is non-empty, otherwise its type name.
            if (info.extraInfo != null && info.extraInfo.isNotEmpty()) {
                info.extraInfo
            } else {
                info.typeName
            }
        } else null
    }
}
