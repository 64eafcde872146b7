package cn.com.jalrenia.lockscreen.utils;

import android.content.Context;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JsonUtil {

    /**
     * Parses assets/<fileName> as a JSON object; null when it is missing or not valid JSON.
     */
    public static JSONObject loadJsonFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
