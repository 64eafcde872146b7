package cn.com.jalrenia.lockscreen.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Whether uri names a video: by the provider's MIME type for content:// URIs, otherwise by
     * the file extension of the path (plain paths and file:// URIs) or of the packaged file behind
     * an android.resource:// URI.
     */
    public static boolean isVideoFile(Context context, Uri uri) {
        String mime = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mime = context.getContentResolver().getType(uri);
        } else {
            String name = ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())
                    ? resourceFileName(context, uri) : uri.getPath();
            int dot = name == null ? -1 : name.lastIndexOf('.');
            if (dot >= 0) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            }
        }
        return mime != null && mime.startsWith("video/");
    }

    // android.resource://<pkg>/<type>/<name> or android.resource://<pkg>/<id> → "res/raw/x.mp4"
    private static String resourceFileName(Context context, Uri uri) {
        List<String> segments = uri.getPathSegments();
        try {
            int id = segments.size() == 1 ? Integer.parseInt(segments.get(0))
                    : context.getResources().getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
            TypedValue value = new TypedValue();
            context.getResources().getValue(id, value, true);
            return value.string == null ? null : value.string.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes the file at a plain path or a file:// URI.
     */
    public static boolean deleteFile(String pathOrUri) {
        String path = pathOrUri.startsWith(ContentResolver.SCHEME_FILE + "://") ? Uri.parse(pathOrUri).getPath() : pathOrUri;
        return new File(path).delete();
    }
}
