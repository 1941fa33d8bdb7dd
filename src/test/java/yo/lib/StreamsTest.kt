package yo.lib

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import yo.lib.utils.InputStreamHelper
import yo.lib.utils.stream.BytesStreamProvider
import yo.lib.utils.stream.DeviceBitmapStreamProvider
import yo.lib.utils.stream.FileStreamProvider
import yo.lib.utils.stream.LandscapeZipBitmapStreamProvider
import yo.lib.utils.stream.ZipEntryFileStreamProvider
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/** A provider that opens nothing, so the resolver gives a null stream. */
class EmptyProvider : ContentProvider() {
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = null
    override fun onCreate() = true
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class StreamsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val file = File.createTempFile("stream", ".txt").apply { writeText("hello"); deleteOnExit() }

    private fun read(uri: Uri) = InputStreamHelper.getInputStream(context, uri)!!.use { String(it.readBytes()) }

    /** A content uri whose stream the resolver opens with open(): a file's, or a missing permission. */
    private fun contentUri(path: String, open: () -> java.io.InputStream = { File(path).inputStream() }): Uri {
        val uri = Uri.parse("content://files$path")
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri, open)
        return uri
    }

    private fun zip(vararg entries: Pair<String, String>) = File.createTempFile("zip", ".zip").apply {
        ZipOutputStream(outputStream()).use { z -> entries.forEach { z.putNextEntry(ZipEntry(it.first)); z.write(it.second.toByteArray()) } }
        deleteOnExit()
    }

    @Test
    fun opensFilePathsWithAndWithoutScheme() {
        assertEquals("hello", read(Uri.parse(file.path)))
        assertEquals("hello", read(Uri.fromFile(file)))
        assertEquals("hello", read(Uri.parse(InputStreamHelper.YOWINDOW_SCHEMA + "://x" + file.path)))
    }

    @Test
    fun opensContentThroughTheResolverAndTurnsSecurityExceptionIntoIOException() {
        assertEquals("hello", read(contentUri(file.path)))
        assertThrows<IOException> { read(contentUri("/denied") { throw SecurityException("denied") }) }
    }

    @Test
    fun opensHttpFromALocalServer() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { b -> b.write("ok".toByteArray()) } }
        server.start()
        try {
            assertEquals("ok", read(Uri.parse("http://127.0.0.1:${server.address.port}/a")))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun rejectsAnUnsupportedSchemeUnlessSafe() {
        val uri = Uri.parse("ftp://host/a")
        assertThrows<IOException> { read(uri) }
        assertNull(InputStreamHelper.getInputStreamSafe(context, uri))
    }

    @Test
    fun bitmapProvidersOpenTheirBytes() {
        val bytes = BytesStreamProvider("ab".toByteArray())
        assertArrayEquals(bytes.openStream().readBytes(), bytes.openStream().readBytes())
        assertEquals("hello", String(FileStreamProvider(file).openStream().readBytes()))
        assertEquals("hello", String(DeviceBitmapStreamProvider(context, Uri.fromFile(file)).openStream().readBytes()))
        val zipFile = zip("a.png" to "A", "b.png" to "B")
        val zipUri = contentUri(zipFile.path)
        assertEquals("B", String(ZipEntryFileStreamProvider(context, zipUri, "b.png").openStream().readBytes()))
        assertNull(ZipEntryFileStreamProvider(context, zipUri, "c.png").openStream())
        ZipFile(zipFile).use { assertEquals("A", String(LandscapeZipBitmapStreamProvider(it.getEntry("a.png"), it).openStream().readBytes())) }
    }

    @Test
    fun deviceProviderRefusesANullUriAndANullStream() {
        assertThrows<IOException> { DeviceBitmapStreamProvider(context, null).openStream() }
        Robolectric.setupContentProvider(EmptyProvider::class.java, "empty")
        assertThrows<IOException> { DeviceBitmapStreamProvider(context, Uri.parse("content://empty/a")).openStream() }
    }
}

inline fun <reified T : Throwable> assertThrows(noinline block: () -> Unit): T = org.junit.Assert.assertThrows(T::class.java, block)
