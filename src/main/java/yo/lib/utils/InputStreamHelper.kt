/*
 * Opens an input stream for a URI according to its scheme: a file path for no scheme, yowindow or
 * file, the content resolver for content, and UriStreamOpener for http and https. Any other scheme
 * is logged and throws IOException. The instance method only supplies its stored context to the
 * static version, and getInputStreamSafe wraps that version so any throwable is logged and turned
 * into null.
 */
package yo.lib.utils

import android.content.Context
import android.net.Uri
import core.ErrorReporter
import core.Log
import streams.UriStreamOpener
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class InputStreamHelper(private val myContext: Context) {

    fun getInputStream(uri: Uri): InputStream? {
        return getInputStream(myContext, uri)
    }


    companion object {
        val YOWINDOW_SCHEMA = "yowindow"
        const val LOG_TAG = "InputStreamHelper"


        @JvmStatic
        fun getInputStream(context: Context, uri: Uri): InputStream? {
            val scheme = uri.getScheme()
            // A URI with no scheme is logged as an error but still opened as a local path.
            if (scheme == null) {
                Log.error(LOG_TAG, "getInputStream: uri scheme null!!!")
                return FileInputStream(uri.getPath())
            }
            if (scheme == YOWINDOW_SCHEMA) {
                return FileInputStream(uri.getPath())
            }
            if (scheme == "file") {
                return FileInputStream(uri.getPath())
            }

            if (scheme == "content") {
                // Security and argument errors are rethrown wrapped in IOException, while an
                // illegal state is reported and the URI is reopened through UriStreamOpener
                // instead.
                try {
                    return context.contentResolver.openInputStream(uri)
                } catch (e: SecurityException) {
                    Log.error(LOG_TAG, "getInputStream: error opening stream: $e")
                    e.printStackTrace()
                    throw IOException(e)
                } catch (e: IllegalStateException) {
                    ErrorReporter.instance.report(e)
                    return UriStreamOpener.open(uri)
                } catch (e: IllegalArgumentException) {
                    throw IOException(e)
                }
            }

            if (scheme == "http" || scheme == "https") {
                return UriStreamOpener.open(uri)
            }
            Log.error(LOG_TAG, "getInputStream: unsupported scheme " + uri.getScheme())
            throw IOException("getInputStream: unsupported scheme " + uri.getScheme())
        }

        @JvmStatic
        fun getInputStreamSafe(context: Context, uri: Uri): InputStream? {
            return try {
                getInputStream(context, uri)
            } catch (t: Throwable) {
                Log.logThrowable(t)
                null
            }
        }
    }
}
