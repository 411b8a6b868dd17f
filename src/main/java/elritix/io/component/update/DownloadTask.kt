package elritix.io.component.update

import java.io.File
import java.io.FileOutputStream

import okhttp3.Request

import elritix.io.component.utils.MessageDigestUtils

internal class DownloadTask(private val downloader: Downloader, private val progress: (progress: Long, total: Long) -> Unit, private val complete: () -> Unit) : () -> Unit {
    override fun invoke() {
        val fileName = "download${System.currentTimeMillis()}.apk"
        val infoFile = File(downloader.downloadDir, "$fileName.dm")
        downloader.readInfo(infoFile)

        val request = Request.Builder().url(downloader.url).get().header("Range", "bytes=\$-").build()
        val call = downloader.client.newCall(request)
        val downloadFile = File(downloader.downloadDir, fileName)

        val accessFile = FileOutputStream(downloadFile)

        val response = call.execute()
        if (response.isSuccessful) {
            response.body()?.byteStream()?.let {
                val bytes = ByteArray(4096)
                val downloaded = ThreadLocal<Long>().apply { set(0L) }
                val total = response.body()?.contentLength() ?: -1L
                progress.invoke(0L, total)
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

                accessFile.close()

                if (downloader.md5 == MessageDigestUtils.digest(downloadFile.inputStream(), MessageDigestUtils.ALGORITHM.MD5)) {
                    complete.invoke()
                }
            }
        }
    }
}
