/*
 * Callback contract with a single notification that the map has loaded.
 */
package com.norrerix.tbituser.map.listener

interface OnMapLoadedCallback {
    fun onMapLoaded()
}
