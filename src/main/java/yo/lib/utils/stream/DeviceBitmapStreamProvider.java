/*
 * Opens an image stream for a content Uri through InputStreamHelper. Failures come back as
 * IOExceptions that name the cause: one when the Uri is null, and another, quoting the Uri, when
 * the helper returns no stream.
 */
package yo.lib.utils.stream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import yo.lib.utils.InputStreamHelper;

public class DeviceBitmapStreamProvider extends BitmapStreamProvider {
    private final Context myContext;
    private Uri myUri;

    public DeviceBitmapStreamProvider(Context context, Uri uri) {
        this.myContext = context;
        this.myUri = uri;
    }

    @Override
    public InputStream openStream() throws IOException {
        if (this.myUri != null) {
            InputStream inputStream = InputStreamHelper.getInputStream(this.myContext, this.myUri);
            if (inputStream != null) {
                return inputStream;
            }
            throw new IOException("Problem opening input stream for " + this.myUri.toString());
        }
        throw new IOException("No image has been loaded yet.");
    }
}
