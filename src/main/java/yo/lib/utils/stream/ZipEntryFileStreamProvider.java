/*
 * Reads a zip archive from a content Uri and hands back the archive stream positioned at the first
 * entry whose name equals the given file name, so the caller reads only that entry's bytes.
 * Entries are scanned in order, and when none matches the stream is closed and null is returned
 * rather than an exception.
 */
package yo.lib.utils.stream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntryFileStreamProvider extends BitmapStreamProvider {
    private final Context myContext;
    private final String myFileName;
    private final Uri myUri;

    public ZipEntryFileStreamProvider(Context context, Uri uri, String fileName) {
        this.myContext = context;
        this.myUri = uri;
        this.myFileName = fileName;
    }

    @Override
    public InputStream openStream() throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(this.myContext.getContentResolver().openInputStream(this.myUri));
        while (true) {
            ZipEntry nextEntry;
            try {
                nextEntry = zipInputStream.getNextEntry();
            } catch (IOException e) {
                // Closes before rethrowing so a failed scan does not leave the content stream
                // open.
                zipInputStream.close();
                throw e;
            }
            if (nextEntry != null) {
                if (nextEntry.getName().equals(this.myFileName)) {
                    // Returns the zip stream itself; closing it also closes the underlying content
                    // stream.
                    return zipInputStream;
                }
            } else {
                zipInputStream.close();
                return null;
            }
        }
    }
}
