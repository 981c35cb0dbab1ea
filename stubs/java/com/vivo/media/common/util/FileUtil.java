/* Stand-in for the vivo media SDK's file helpers (no registry serves the SDK). */
package com.vivo.media.common.util;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {
    private FileUtil() {
    }

    /** Appends the rest of the stream to the file; the bytes copied, or -1 on failure. */
    public static long copyToFile(InputStream input, String path) {
        long total = 0;
        try (FileOutputStream output = new FileOutputStream(path, true)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
                total += read;
            }
            return total;
        } catch (IOException e) {
            return -1;
        }
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
