/*
 * Opens the AMap (Gaode) app's route planner toward a destination. navigationTo builds an amapuri
 * route URI from the travel mode, the app name and the destination, then targets the intent at the
 * AMap package. It starts the intent only if that package is installed; otherwise it shows a short
 * toast. getGaoDeNavigationValue maps the mode to the URI's t value.
 */
package com.norrerix.maintanenceplus.map.gaode

import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.norrerix.daha.R
import com.norrerix.maintanenceplus.map.base.INavigation
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.utils.AppUtils

object ANavigation : INavigation {

    override fun navigationTo(
        destName: String,
        destLat: Double,
        destLon: Double,
        navigationType: Int
    ) {
        val context = ContextUtil.getContext()
        // The destination name is URI-encoded so that spaces, non-ASCII text or an & inside it
        // cannot break the query.
        val buffer = StringBuffer("amapuri://route/plan/?t=")
        buffer.append(getGaoDeNavigationValue(navigationType))
            .append("&sourceApplication=")
            .append(AppUtils.getAppName(ContextUtil.getContext()))
            .append("&dev=")
            .append(1)
            .append("&dname=")
            .append(Uri.encode(destName))
            .append("&dlat=")
            .append(destLat)
            .append("&dlon=")
            .append(destLon)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(buffer.toString()))
        intent.setPackage("com.autonavi.minimap") // 将包名为 com.autonavi.minimap 的应用设置为目标应用
        // NEW_TASK is required when the activity is started from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (AppUtils.isInstallApp(context, "com.autonavi.minimap")) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, R.string.gaode_map_not_install, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * @param type 导航方式
     * @see INavigation.NavigationType
     * @return 高德地图路线规划中t参数的值
     */
    private fun getGaoDeNavigationValue(type: Int): Int {
        // Maps each mode to t: WALKING 0 gives 2, RIDING 1 gives 3, TRANSIT 2 gives 1, and DRIVING
        // 3 gives 0. Any other value falls back to 3, the same as riding.
        return if (type == INavigation.NavigationType.WALKING) {
            2
        } else if (type == INavigation.NavigationType.RIDING) {
            3
        } else if (type == INavigation.NavigationType.TRANSIT) {
            1
        } else if (type == INavigation.NavigationType.DRIVING) {
            0
        } else 3
    }
}
