/*
 * Turns the picker's result Intent into a list of picked Uris, capped at the limit
 * ImagePickerLauncher stored for its last launch, and can turn those Uris into local file paths.
 * obtainPaths builds on obtainResult: file Uris keep their own path, any other Uri is streamed
 * into a new file in the cache folder, and a Uri that cannot be opened or read is left out.
 */
package unnamed;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the picker opened by {@link ImagePickerLauncher} returned: the picked images as
 * Uris, or as paths of local files (content Uris are copied into the app's cache folder).
 */
public class ImagePickerResult {

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // With no Intent the list is empty.
        if (data == null) {
            return uris;
        }
        ClipData clipData = data.getClipData();
        // When ClipData is present its items are used and getData is ignored; items without a Uri
        // are skipped.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Drops from the end, so the first picks are kept: with lastMax 3 and five Uris, items 3
        // and 4 are removed.
        while (uris.size() > ImagePickerLauncher.lastMax) {
            uris.remove(uris.size() - 1);
        }
        return uris;
    }

    public static List<Uri> obtainUris(Intent data) {
        return obtainResult(data);
    }

    public static List<String> obtainPaths(Intent data) {
        List<String> paths = new ArrayList<>();
        Context context = AppContext.get();
        int index = 0;
        for (Uri uri : obtainResult(data)) {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            // index counts only copied Uris and keeps names apart when two copies fall in the same
            // millisecond, e.g. picked_<ms>_0.jpg and picked_<ms>_1.jpg.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + (index++) + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                // A null stream skips this Uri without adding a path.
                if (in == null) {
                    continue;
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                paths.add(file.getAbsolutePath());
            } catch (IOException e) {
                // A read or write failure is logged and the Uri skipped, so the list can be
                // shorter than the pick.
                TaggedLogger.logMessage("picked image not readable: " + uri);
            }
        }
        return paths;
    }
}
