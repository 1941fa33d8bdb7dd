/*
 * Each openStream call returns a new stream that reads the same byte array from its start.
 */
package yo.lib.utils.stream

import java.io.ByteArrayInputStream
import java.io.InputStream

class BytesStreamProvider(val bytes: ByteArray) : BitmapStreamProvider() {
    override fun openStream(): InputStream {
        return ByteArrayInputStream(bytes)
    }
}
