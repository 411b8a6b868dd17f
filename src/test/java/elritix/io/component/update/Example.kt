/*
 * Command-line entry that downloads args[0] into directory args[1], checks it against MD5 args[2],
 * and prints progress and completion.
 */
package elritix.io.component.update

import okhttp3.OkHttpClient

fun main(args: Array<String>) {
    val downloader = Downloader().apply {
        url = args[0]
        client = OkHttpClient()
        downloadDir = args[1]
        md5 = args[2]
    }
    DownloadTask(downloader, { progress, total -> println("$progress/$total") }, { println("complete") }).invoke()
}
