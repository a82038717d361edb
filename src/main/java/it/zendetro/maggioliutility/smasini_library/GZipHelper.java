/*
 * Both overloads share one path: the byte array is wrapped in a stream, inflated in chunks into
 * memory, then decoded as UTF-8.
 */
package it.zendetro.maggioliutility.smasini_library;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Turns gzip data into UTF-8 text; null when the data is not gzip.
 */
public class GZipHelper {

    public static String decompress(byte[] compressed) {
        // Null input returns null before any stream is made.
        if (compressed == null) {
            return null;
        }
        return decompress(new ByteArrayInputStream(compressed));
    }

    public static String decompress(InputStream compressed) {
        if (compressed == null) {
            return null;
        }
        // The GZIPInputStream constructor reads the gzip header, so data that is not gzip fails
        // here with an IOException.
        try (GZIPInputStream gzip = new GZIPInputStream(compressed)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding waits until all bytes are gathered, so a multi-byte character split across
            // two chunks is still read whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A truncated stream also ends here, returning null.
            e.printStackTrace();
            return null;
        }
    }
}
