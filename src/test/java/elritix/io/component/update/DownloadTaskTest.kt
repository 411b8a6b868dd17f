/*
 * Runs DownloadTask against a local mock server and checks the saved file, the progress callbacks
 * and the completion count for a matching hash, a mismatching hash and an error response.
 */
package elritix.io.component.update

import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DownloadTaskTest {
    @get:Rule val server = MockWebServer()
    @get:Rule val folder = TemporaryFolder()
    /**
     * Each progress callback is recorded as "downloaded/total"; completed counts completion
     * callbacks.
     */
    private val progress = mutableListOf<String>()
    private var completed = 0

    /**
     * Enqueues one response, points a Downloader at the server and the temporary folder, then runs
     * the task and returns what it threw, or null, instead of failing the test.
     */
    private fun download(md5: String, response: MockResponse): Throwable? {
        server.enqueue(response)
        val downloader = Downloader().apply {
            url = server.url("/app.apk").toString()
            client = OkHttpClient()
            downloadDir = folder.root.path
            this.md5 = md5
        }
        return runCatching { DownloadTask(downloader, { downloaded, total -> progress.add("$downloaded/$total") }, { completed++ }).invoke() }.exceptionOrNull()
    }

    @Test
    fun savesTheFileAndCompletesWhenTheMd5Matches() {
        download("900150983cd24fb0d6963f7d28e17f72", MockResponse().setBody("abc"))
        assertEquals("abc", folder.root.listFiles()!!.single { it.name.endsWith(".apk") }.readText())
        // Progress is reported at the start and at the end, with total 3 taken from the body
        // length.
        assertEquals(listOf("0/3", "3/3"), progress)
        assertEquals(1, completed)
    }

    @Test
    fun failsWhenTheMd5Differs() {
        // A hash of 32 zeros differs from the body's hash, so the task must throw IOException and
        // never complete.
        assertTrue(download("0".repeat(32), MockResponse().setBody("abc")) is IOException)
        assertEquals(0, completed)
    }

    @Test
    fun failsAndLeavesNoFileOnAnUnsuccessfulResponse() {
        assertTrue(download("900150983cd24fb0d6963f7d28e17f72", MockResponse().setResponseCode(404)) is IOException)
        // Joining both lists asserts in one step that no progress was reported and no file was
        // left behind.
        assertEquals(listOf<String>(), progress + folder.root.list()!!)
        assertEquals(0, completed)
    }
}
