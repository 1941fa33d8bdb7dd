/*
 * Each openStream call opens a fresh FileInputStream on the file, throwing FileNotFoundException
 * if it cannot be opened; the caller closes it.
 */
package yo.lib.utils.stream

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class FileStreamProvider(private val file: File) : BitmapStreamProvider() {
    @Throws(FileNotFoundException::class)
    override fun openStream(): InputStream {
        return FileInputStream(file)
    }
}
