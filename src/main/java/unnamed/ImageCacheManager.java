/*
 * Clears and measures Glide's image cache. clearAllCache clears Glide's disk and memory caches and
 * then deletes the image_manager_disk_cache folder under the external cache directory.
 * getCacheSize adds up the file sizes in the folder of the same name under the internal cache
 * directory and turns the byte count into text with formatSize. getInstance creates the shared
 * instance on its first call and returns that same instance afterwards.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

/**
 * 图片缓存管理类
 */

public class ImageCacheManager {

    public static ImageCacheManager instance;

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * 清除内存缓存和磁盘缓存
     */
    public void clearAllCache(Context context) {
        // When this is called from the main thread, the disk clear runs on a new thread and may
        // still be running while deleteFiles below walks the folder.
        clearDiskCache2(context);
        clearMemoryCache(context);
        String path = context.getExternalCacheDir() + "/image_manager_disk_cache";
        deleteFiles(path, true);
    }

    /**
     * 只清除磁盘缓存
     */
    public void clearDiskCache2(final Context context) {
        try {
            // Glide requires clearDiskCache to run off the main thread, so on the main thread the
            // call moves to a new thread; on other threads it runs directly and blocks.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //这个方法是阻塞操作，建议在子线程中调用
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 只清除内存缓存
     */
    public void clearMemoryCache(final Context context) {
        try {
            // Glide requires clearMemory to run on the main thread; called from any other thread,
            // this method does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除 文件/文件夹
     */
    public final void deleteFiles(String filePath, boolean deleteThisPath) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                // Children are deleted before their parent, so a directory is empty by the time
                // its own deletion is tried.
                if (file.isDirectory()) {// 如果是目录，递归(深度优先)判断如果是文件夹,继续往里面遍历
                    File files[] = file.listFiles();
                    for (File file1 : files) {
                        deleteFiles(file1.getAbsolutePath(), true);
                    }
                }
                // With false, only the contents go and the folder itself stays; every recursive
                // call passes true.
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        // A directory that still has entries, because some child could not be
                        // deleted, is left in place.
                        if (file.listFiles().length == 0) {
                            file.delete();// 删除空目录
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as iterating a null listFiles result for an unreadable
                // directory, stops this call and is only printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得缓存大小
     */
    public String getCacheSize(Context context) {
        try {
            // Returns an empty string if building the path or measuring the folder throws.
            return formatSize(getFileSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取文件大小
     */
    public final long getFileSize(File file) throws Exception {
        // Sums file lengths depth-first. If the folder is missing, listFiles gives null, the loop
        // throws, the catch runs, and the total so far is returned (0 at the top level).
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                if (aFileList.isDirectory()) { // 如果下面还有文件(是文件夹)
                    size = size + getFileSize(aFileList);
                } else { // 如果是文件
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 for each unit and rounds half-up to two decimals. Anything under 1024 bytes
     * returns "0B". Examples: 1536 gives 1.5 KB, returned as "1.50K"; 5242880 gives 5120 KB and
     * then 5 MB, returned as "5.00M".
     */
    public static String formatSize(double size) {
        String result = "0B";
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return result;
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(kiloByte));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(megaByte));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(gigaByte));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        BigDecimal bigDecimal = new BigDecimal(teraByte);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }
}
