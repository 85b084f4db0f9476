package unnamed;

import android.content.Context;

import com.garbenor.rwxchina.basiclib.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Where offline videos and their covers are kept, and the file operations the cache screens use.
 * cacheDir holds one folder per season (named by the downloads), imageDir the cover images.
 */
public class CacheFileUtils {

    public static final String cacheDir;
    public static final String imageDir;

    static {
        Context context = MyApplication.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        cacheDir = new File(base, "m3u8").getAbsolutePath();
        imageDir = new File(base, "images").getAbsolutePath();
    }

    /**
     * Creates the file and its missing parent folders; an existing file is kept as it is.
     */
    public static boolean createFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The names (not paths) of the entries of a folder, sorted; empty when it does not exist.
     */
    public static List<String> listFileNames(String dirPath) {
        String[] names = dirPath == null ? null : new File(dirPath).list();
        if (names == null) {
            return new ArrayList<>();
        }
        Arrays.sort(names);
        return new ArrayList<>(Arrays.asList(names));
    }

    /**
     * Deletes what is inside the folder (or the file); with deleteThisPath also the folder itself.
     * True when everything asked for is gone.
     */
    public static boolean deleteFile(String path, boolean deleteThisPath) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath || file.isFile()) {
            ok &= file.delete();
        }
        return ok;
    }

    /**
     * Bytes of a file, or of everything inside a folder; 0 when it does not exist.
     */
    public static long getFileSize(String path) {
        return path == null ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * getFileSize as text, e.g. "1.50MB".
     */
    public static String getFolderSize(String path) {
        return formatSize(getFileSize(path));
    }

    /**
     * Bytes as B, KB, MB or GB with two decimals ("0B" for 0).
     */
    public static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "0B";
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
