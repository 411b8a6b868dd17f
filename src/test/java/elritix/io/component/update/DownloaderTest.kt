package elritix.io.component.update

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DownloaderTest {
    @get:Rule val folder = TemporaryFolder()
    private val downloader = Downloader().apply { md5 = "900150983cd24fb0d6963f7d28e17f72" }

    @Test
    fun readInfoWithoutAFileReturnsTheDownloadersMd5() {
        assertEquals(DownloadInfo(downloader.md5, 0, 0), downloader.readInfo(File(folder.root, "missing.dm")))
    }

    @Test
    fun readInfoReturnsTheTextStoredInTheFile() {
        val file = folder.newFile().apply { writeBytes(byteArrayOf(3) + "abc".toByteArray() + ByteArray(4)) }
        assertEquals(DownloadInfo("abc", 0, 0), downloader.readInfo(file))
    }
}
