/*
 * Download lifecycle events, each keyed by the source URL; success also gives the local file path.
 */
package com.norrerix.maintenance.download

interface DownloadCallback {
    fun onDownloadStart(url: String)
    fun onDownloadFailed(url: String, throwable: Throwable)
    fun onDownloadProgressChange(url: String, progress: Int)
    fun onDownloadSuccess(url: String, path: String)
}
