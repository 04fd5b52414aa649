/*
 * Downloads a file through the system DownloadManager unless an IDownloadChecker says it is
 * already present, and reports events to one DownloadCallback. download either reports success at
 * once or enqueues a request, then polls the manager's row for that id every two seconds on an Rx
 * interval and forwards progress, failure or completion on the main thread. The returned
 * Cancellable removes the enqueued download; after that the next poll finds no row, so the
 * callback receives a failure.
 */
package com.norrerix.maintenance.download

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment

import com.norrerix.uqbike.functions.Cancellable

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.io.File
import java.util.concurrent.TimeUnit

class Downloader(val context: Context, private val downloadCallback: DownloadCallback) {

    private val downloader = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * 开始下载，以文件检查器的逻辑为准，如果
     * true：直接跳过
     * false：重新下载
     */
    fun download(url: String, title: String, desc: String, path: String, downloadChecker: IDownloadChecker): Cancellable {
        // A skipped download still reports success, but onDownloadStart is never called for it.
        if (downloadChecker.isDownloaded(path)) {
            downloadCallback.onDownloadSuccess(url, path)
            // Nothing was enqueued, so cancelling has nothing to remove and reports false.
            return object : Cancellable {
                override fun cancel() = false
            }
        }
        val file = File(path)
        val request = createRequest(url, title, desc, file.parent, file.name)
        val downloadId = downloader.enqueue(request)
        monitorDownload(downloadId, url, path)
        return object : Cancellable {
            override fun cancel(): Boolean {
                // remove returns how many downloads it removed, so true means the id was still
                // known to the manager.
                return downloader.remove(downloadId) != 0
            }
        }
    }

    private fun createRequest(url: String, title: String, desc: String, path: String, name: String): DownloadManager.Request {
        return DownloadManager.Request(Uri.parse(url)).apply {
            setTitle(title)
            setDescription(desc)
            setVisibleInDownloadsUi(true)
            setMimeType("application/vnd.android.package-archive")
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // Without mounted external storage no destination is set, so the manager saves to its
            // default location rather than to path.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                setDestinationUri(createUri(path, name))
            }
        }
    }

    private fun createUri(path: String, name: String): Uri {
        val file = File(path).apply {
            when {
                // An existing non-directory at the parent path throws, and mkdirs runs only when
                // nothing exists there.
                exists() -> if (!isDirectory) {
                    throw IllegalStateException("$absolutePath already exists and is not a directory")
                }
                !mkdirs() -> throw IllegalStateException("Unable to create directory: $absolutePath")
            }
        }
        return Uri.withAppendedPath(Uri.fromFile(file), name)
    }

    private fun monitorDownload(downloadId: Long, url: String, path: String) {
        downloadCallback.onDownloadStart(url)
        // A failed status or a missing row throws inside the poll; it arrives as onError, which
        // ends the stream and calls onDownloadFailed.
        getProgressObservable(downloadId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            downloadCallback.onDownloadFailed(url, it)
                        },
                        onComplete = {
                            downloadCallback.onDownloadSuccess(url, path)
                        },
                        onNext = {
                            downloadCallback.onDownloadProgressChange(url, it)
                        }
                )
    }

    private fun getProgressObservable(downloadId: Long): Observable<Int> {
        // The first value comes two seconds after start. A successful status reads as 100, so
        // polling ends even when the total size is unknown.
        return Observable.interval(2, TimeUnit.SECONDS)
                .map { getProgress(downloadId) }
                .takeUntil { it >= 100 }
    }

    /**
     * Reads one status row per poll and closes the cursor on every path, including when it throws
     * for a failed status or a missing row.
     */
    private fun getProgress(downloadId: Long): Int {
        var cursor: Cursor? = null
        var downloadedBytes = 0
        var totalBytes = 0
        try {
            cursor = downloader.query(DownloadManager.Query().setFilterById(downloadId))
            if (cursor != null && cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                if (status == DownloadManager.STATUS_FAILED) {
                    throw IllegalStateException("download failed")
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) return 100
                downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                totalBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            } else {
                throw IllegalStateException("can not get download progress, is it canceled?")
            }
        } finally {
            cursor?.close()
        }
        // Float division avoids integer truncation to zero; for example, 3,000,000 of 12,000,000
        // bytes gives 0.25 × 100 = 25.
        return ((downloadedBytes * 1F / totalBytes) * 100).toInt()
    }
}
