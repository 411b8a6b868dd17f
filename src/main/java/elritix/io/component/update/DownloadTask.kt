/*
 * Runs one download as a no-argument function: it sends a ranged GET for the downloader's url,
 * streams the body into a timestamped .apk in the download directory, and reports byte counts
 * through progress. It then hashes the written file and calls complete only when the MD5 matches
 * downloader.md5. Non-success responses and checksum mismatches surface as IOException.
 */
package elritix.io.component.update

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.Request

import elritix.io.component.utils.MessageDigestUtils

internal class DownloadTask(private val downloader: Downloader, private val progress: (progress: Long, total: Long) -> Unit, private val complete: () -> Unit) : () -> Unit {
    override fun invoke() {
        // The name comes from the current millisecond, so each invocation targets a new .apk and a
        // new ".dm" info file beside it.
        val fileName = "download${System.currentTimeMillis()}.apk"
        val infoFile = File(downloader.downloadDir, "$fileName.dm")
        val info = downloader.readInfo(infoFile)

        // The range starts at info.downloaded; with 0 the header is "bytes=0-", which asks for the
        // whole body.
        val request = Request.Builder().url(downloader.url).get().header("Range", "bytes=${info.downloaded}-").build()
        val call = downloader.client.newCall(request)
        val downloadFile = File(downloader.downloadDir, fileName)

        val response = call.execute()
        if (response.isSuccessful) {
            response.body()?.byteStream()?.use {
                val accessFile = FileOutputStream(downloadFile)
                val bytes = ByteArray(4096)
                val downloaded = ThreadLocal<Long>().apply { set(0L) }
                // contentLength is -1 when the server gives no length, and that -1 is passed to
                // progress as total.
                val total = response.body()?.contentLength() ?: -1L
                progress.invoke(0L, total)
                try {
                    while (true) {
                        val read = it.read(bytes)
                        if (read == -1) break else {
                            with(accessFile) {
                                write(bytes, 0, read)
                                downloaded.set(downloaded.get() + read)
                                progress.invoke(downloaded.get(), total)
                            }
                        }
                    }
                } finally {
                    // Closing in finally releases the file even if a read or write throws, and the
                    // hash below reads a fully flushed file.
                    accessFile.close()
                }

                if (downloader.md5 == MessageDigestUtils.digest(downloadFile.inputStream(), MessageDigestUtils.ALGORITHM.MD5)) {
                    complete.invoke()
                } else {
                    throw IOException("MD5 mismatch")
                }
            }
        } else {
            // The body is not consumed on this path, so the response is closed before throwing.
            response.close()
            throw IOException("$response")
        }
    }
}
