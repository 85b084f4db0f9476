// Stand-in for OkGo's DownloadManager (com.lzy.okgo.db.DownloadManager, not served; the real one is an SQLite
// table): a working replacement that keeps the saved download records (Progress) and stores them in the
// app's files folder (okgo_download.ser), so tasks can be restored after a restart.
package com.lzy.okgo.db;

import android.content.Context;
import android.util.Log;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private Map<String, Progress> records;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(records().values());
    }

    public synchronized void replace(Progress progress) {
        records().put(progress.tag, progress);
        store();
    }

    public synchronized void delete(String tag) {
        if (records().remove(tag) != null) store();
    }

    /**
     * When no running application can be found, file() gives null, so records are kept in memory
     * only and are neither read nor stored; OkGo's DownloadManager keeps them in an SQLite
     * database instead.
     */
    private static File file() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? new File(((Context) app).getFilesDir(), "okgo_download.ser") : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Progress> records() {
        if (records == null) {
            records = new LinkedHashMap<>();
            File f = file();
            if (f != null && f.isFile()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                    records.putAll((Map<String, Progress>) in.readObject());
                } catch (Exception e) {
                    Log.w("OkGo", "download records not readable: " + e);
                }
            }
        }
        return records;
    }

    private void store() {
        File f = file();
        if (f == null) return;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(new LinkedHashMap<>(records));
        } catch (Exception e) {
            Log.w("OkGo", "download records not stored: " + e);
        }
    }
}
