/*
 * Bundles an MD5 string with downloaded and total byte counts, compared by value.
 */
package elritix.io.component.update

internal data class DownloadInfo(val md5: String, val downloaded: Long, val total: Long)
