package unnamed;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the file parts of multipart uploads (images, sent as image/jpeg under the given form
 * field name).
 */
public class MultipartBuilder {
    private static final MediaType IMAGE = MediaType.parse("image/jpeg");

    public static MultipartBody.Part createFilePart(String name, File file) {
        return MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(IMAGE, file));
    }

    /**
     * One part per file, all under the same field name; an empty or null list gives no parts.
     */
    public static MultipartBody.Part[] buildFileParts(String name, List<File> files) {
        if (files == null) {
            return new MultipartBody.Part[0];
        }
        MultipartBody.Part[] parts = new MultipartBody.Part[files.size()];
        for (int i = 0; i < files.size(); i++) {
            parts[i] = createFilePart(name, files.get(i));
        }
        return parts;
    }
}
