/*
 * Stream and file helpers that print and swallow exceptions rather than throwing, except copy,
 * which passes IOException to its caller.
 */
package com.adsdk.xad.cache;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class IoUtils {
    public static void disconnectQuietly(HttpURLConnection conn) {
        if (conn == null) {
            return;
        }
        try {
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 4096-byte chunks until end of stream and then flushes; both streams stay open for
     * the caller to close.
     */
    public static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[4096];
        int read;
        while ((read = is.read(buf)) != -1) {
            os.write(buf, 0, read);
        }
        os.flush();
    }

    /**
     * Errors are only printed, so a failed write can leave the file missing or partly written with
     * no signal to the caller.
     */
    public static void writeFile(byte[] bytes, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * An existing file is never overwritten, and a null file is ignored.
     */
    public static void writeFileIfAbsent(File file, byte[] bytes) {
        if (file != null) {
            if (!file.exists()) {
                writeFile(bytes, file);
            }
        }
    }
}
