package com.zenmevo.app.brcarwash.driver.retrofilt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Parts of multipart requests.
 */
public class RetrofitUtils {
    public static final MediaType MEDIA_TYPE_IMAGE_PNG = MediaType.parse("image/png");
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain");

    /**
     * One text part per entry. An entry without a value is left out, as Retrofit leaves out a null
     * form field.
     */
    public static HashMap<String, RequestBody> createMultipartRequest(HashMap<String, String> fields) {
        HashMap<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                parts.put(field.getKey(), RequestBody.create(MEDIA_TYPE_TEXT, field.getValue()));
            }
        }
        return parts;
    }

    public static MultipartBody.Part createFilePart(String partName, String filePath, MediaType type) {
        File file = new File(filePath);
        return MultipartBody.Part.createFormData(partName, file.getName(), RequestBody.create(type, file));
    }
}
