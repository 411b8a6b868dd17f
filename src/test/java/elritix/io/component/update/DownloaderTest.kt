/*
 * Checks how Downloader.readInfo turns a file's bytes into a DownloadInfo.
 */
package elritix.io.component.update

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DownloaderTest {
    @get:Rule val folder = TemporaryFolder()
    private val downloader = Downloader()

    @Test
    fun readInfoReturnsTheTextStoredInTheFile() {
        // Bytes are 3, then abc, then four zero bytes, expected to read back as md5 abc with both
        // counts 0.
        val file = folder.newFile().apply { writeBytes(byteArrayOf(3) + "abc".toByteArray() + ByteArray(4)) }
        assertEquals(DownloadInfo("abc", 0, 0), downloader.readInfo(file))
    }
}
