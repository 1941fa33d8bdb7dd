package streams

import android.net.Uri
import java.io.InputStream
import java.net.URL

object UriStreamOpener {
    /**
     * Opens the stream of the URL that the uri names.
     */
    @JvmStatic
    fun open(uri: Uri): InputStream {
        // A scheme that java.net.URL cannot handle throws MalformedURLException.
        return URL(uri.toString()).openStream()
    }
}
