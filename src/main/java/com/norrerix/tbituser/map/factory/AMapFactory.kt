/*
 * Builds the AMap-backed implementations behind IMapFactory, so callers get location clients,
 * overlay options, searches, navigation and icons without touching AMap types directly. Each
 * option method starts from a fresh AMap options object, so every call returns an independent
 * builder. Route search and navigation instead return the ARouteSearch and ANavigation objects,
 * which all callers share. Every bitmap descriptor is made through AMap's BitmapDescriptorFactory
 * and wrapped in ABitmapDescriptor.
 */
package com.norrerix.tbituser.map.factory

import android.content.Context
import android.graphics.Bitmap

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions
import com.norrerix.maintanenceplus.map.gaode.ANavigation
import com.norrerix.maintenance.map.gaode.AGeoSearch
import com.norrerix.maintenance.map.gaode.APolygonOptionWrapper
import com.norrerix.maintenance.map.gaode.ARouteSearch
import com.norrerix.maintenance.map.listener.GeoSearchListener
import com.norrerix.tbituser.map.gaode.ABitmapDescriptor
import com.norrerix.tbituser.map.gaode.ACircleOptionWrapper
import com.norrerix.tbituser.map.gaode.ALocate
import com.norrerix.tbituser.map.gaode.AMarkerOptionWrapper
import com.norrerix.tbituser.map.gaode.APolylineOptionWrapper
import com.norrerix.uqbike.map.base.ISuggestionSearch
import com.norrerix.uqbike.map.gaode.ASuggestionSearch

/**
 * A Kotlin object, so one stateless instance serves every caller.
 */
object AMapFactory:IMapFactory{
    /**
     * Each call makes a new ALocate that owns its own location client, so each returned client
     * needs its own destroy call when finished.
     */
    override fun createClient(context: Context): ALocate {
        return ALocate(context)
    }

    override fun createMarkerOption(): AMarkerOptionWrapper {
        // A new MarkerOptions per call keeps settings made through one wrapper out of every other
        // wrapper.
        return AMarkerOptionWrapper(MarkerOptions())
    }

    override fun createPolylineOption(): APolylineOptionWrapper {
        return APolylineOptionWrapper(PolylineOptions())
    }

    override fun createPolygonOption(): APolygonOptionWrapper {
        return APolygonOptionWrapper(PolygonOptions())
    }

    override fun createCircleOption(): ACircleOptionWrapper {
        return ACircleOptionWrapper(CircleOptions())
    }

    override fun createGeoSearch(context: Context,listener: GeoSearchListener): AGeoSearch {
        return AGeoSearch(context,listener)
    }

    override fun createRouteSearch(): ARouteSearch {
        // Returns the same shared object every time rather than a new search per caller.
        return ARouteSearch
    }

    override fun createNavigation(): ANavigation {
        // Also a shared object, so any state it holds is seen by all callers.
        return ANavigation
    }

    override fun createSuggestionSearch(context: Context,callback:ISuggestionSearch.Callback): ASuggestionSearch {
        return ASuggestionSearch(context,callback)
    }

    override fun createBitmapDescriptor(bitmap: Bitmap): ABitmapDescriptor {
        // The wrapper keeps the descriptor AMap built from the bitmap, not the Bitmap itself.
        return ABitmapDescriptor(BitmapDescriptorFactory.fromBitmap(bitmap))
    }

    override fun createAssetDescriptor(assetName: String): ABitmapDescriptor {
        return ABitmapDescriptor(BitmapDescriptorFactory.fromAsset(assetName))
    }

    override fun createFileDescriptor(fileName: String): ABitmapDescriptor {
        return ABitmapDescriptor(BitmapDescriptorFactory.fromFile(fileName))
    }

    override fun createPathDescriptor(absolutePath: String): ABitmapDescriptor {
        return ABitmapDescriptor(BitmapDescriptorFactory.fromPath(absolutePath))
    }

    /**
     * res is an Android resource id, resolved by BitmapDescriptorFactory.fromResource.
     */
    override fun createResDescriptor(res: Int): ABitmapDescriptor {
        return ABitmapDescriptor(BitmapDescriptorFactory.fromResource(res))
    }

}
