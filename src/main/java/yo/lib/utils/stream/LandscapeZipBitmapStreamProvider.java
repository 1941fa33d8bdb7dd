/*
 * Opens one entry of a ZipFile that is already open. Each openStream call gets a fresh stream for
 * the same entry, so the ZipFile must stay open while any stream is read.
 */
package yo.lib.utils.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LandscapeZipBitmapStreamProvider extends BitmapStreamProvider {
    private final ZipEntry myZipEntry;
    private final ZipFile myZipFile;

    public LandscapeZipBitmapStreamProvider(ZipEntry zipEntry, ZipFile zipFile) {
        this.myZipEntry = zipEntry;
        this.myZipFile = zipFile;
    }

    @Override
    public InputStream openStream() throws IOException {
        return this.myZipFile.getInputStream(this.myZipEntry);
    }
}
