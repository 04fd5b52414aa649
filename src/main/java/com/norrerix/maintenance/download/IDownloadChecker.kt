/*
 * Decides whether the file at a path already counts as downloaded.
 */
package com.norrerix.maintenance.download

interface IDownloadChecker {
    fun isDownloaded(path: String): Boolean
}
