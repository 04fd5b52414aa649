/*
 * Receives a map screenshot bitmap, which may be null.
 */
package com.norrerix.maintenance.map.listener

import android.graphics.Bitmap

/**
 * Description: 截屏回调 用于地图截图
 */
interface SnapshotReadyCallback {

    fun onSnapshotReady(bitmap: Bitmap?)
}
