/*
 * Abstracts creating map-provider objects: every method returns a provider-neutral interface or
 * wrapper, so code written against it can switch providers by choosing a different factory, with
 * AMapFactory as the AMap one. Its methods cover the location client, overlay option builders,
 * geo, route and suggestion search, navigation and marker icons.
 */
package com.norrerix.tbituser.map.factory

import android.content.Context
import android.graphics.Bitmap

import com.norrerix.gps_kotlin.map.PolylineOptionWrapper
import com.norrerix.maintanenceplus.map.base.INavigation
import com.norrerix.maintenance.map.base.IGeoSearch
import com.norrerix.maintenance.map.base.IRouteSearch
import com.norrerix.maintenance.map.listener.GeoSearchListener
import com.norrerix.tbituser.map.base.CircleOptionWrapper
import com.norrerix.tbituser.map.base.IBitmapDescriptor
import com.norrerix.tbituser.map.base.ILocation
import com.norrerix.tbituser.map.base.MarkerOptionWrapper
import com.norrerix.tbituser.map.base.PolygonOptionWrapper
import com.norrerix.uqbike.map.base.ISuggestionSearch

interface IMapFactory {
    fun createClient(context:Context): ILocation
    fun createMarkerOption(): MarkerOptionWrapper
    fun createPolylineOption():PolylineOptionWrapper
    fun createPolygonOption():PolygonOptionWrapper
    fun createCircleOption(): CircleOptionWrapper
    /**
     * Search results come back through the listener passed here rather than as a return value.
     */
    fun createGeoSearch(context: Context, listener: GeoSearchListener): IGeoSearch
    fun createRouteSearch(): IRouteSearch
    fun createNavigation(): INavigation
    fun createSuggestionSearch(context:Context,callback: ISuggestionSearch.Callback):ISuggestionSearch
    /**
     * These five methods differ only in where the image comes from: a Bitmap, an asset name, a
     * file name, an absolute path or a resource id.
     */
    fun createBitmapDescriptor(bitmap: Bitmap):IBitmapDescriptor
    fun createAssetDescriptor(assetName:String):IBitmapDescriptor
    fun createFileDescriptor(fileName:String):IBitmapDescriptor
    fun createPathDescriptor(absolutePath:String):IBitmapDescriptor
    fun createResDescriptor(res:Int):IBitmapDescriptor
}
