/*
 * Defines route planning for driving, walking and cycling between two points. Each search reports
 * either a route or a failure through a Callback, and cancelSearch is given that same Callback.
 */
package com.norrerix.maintenance.map.base

import com.norrerix.tbituser.map.bean.LatLng

interface IRouteSearch {

    interface Callback {

        fun onSearchSuccess(routeLine: IRouteLine)

        fun onSearchFailed()
    }

    fun drivingSearch(start: LatLng, end: LatLng, callback: Callback)

    fun walkingSearch(start: LatLng, end: LatLng, callback: Callback)

    fun bikingSearch(start: LatLng, end: LatLng, callback: Callback)

    fun cancelSearch(callback: Callback)
}
