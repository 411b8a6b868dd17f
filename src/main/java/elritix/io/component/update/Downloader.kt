/*
 * Holds the settings a DownloadTask reads (url, client, download directory, expected MD5) and
 * turns an info file into a DownloadInfo. All four fields are lateinit and must be set before use.
 */
package elritix.io.component.update

import java.io.File
import java.io.FileInputStream

import okhttp3.OkHttpClient

internal class Downloader {
    internal lateinit var url: String
    internal lateinit var client: OkHttpClient
    internal lateinit var downloadDir: String
    internal lateinit var md5: String

    internal fun readInfo(file: File): DownloadInfo {
        return if (!file.exists()) {
            // With no info file, the result carries the expected md5 and zero counts.
            DownloadInfo(md5, 0, 0)
        } else {
            val fileInputStream = FileInputStream(file)

            // The first byte holds the length of the data that follows it
            val md5Bytes = ByteArray(fileInputStream.read())
            fileInputStream.read(md5Bytes)

            val str = String(md5Bytes)

            val l = fileInputStream.read()
            val s = fileInputStream.read()
            val n = fileInputStream.read()
            val start = fileInputStream.read()

            fileInputStream.close()

            // With l = 1 and s = 2, p is 4294967298.
            val p = (l.toLong() shl 32) or s.toLong()
            DownloadInfo(str, 0, 0)
        }
    }
}
