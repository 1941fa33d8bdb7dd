/*
 * Abstract source of an image input stream, opened on each request.
 */
package yo.lib.utils.stream;

import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapStreamProvider {
    public abstract InputStream openStream() throws IOException;
}
