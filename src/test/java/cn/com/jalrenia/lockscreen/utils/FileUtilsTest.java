package cn.com.jalrenia.lockscreen.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    // A gallery provider answering the MIME type by the last path segment
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return uri.getLastPathSegment().startsWith("v") ? "video/mp4" : "image/jpeg"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void isVideoFileForPathsContentAndResourceUris() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // the crop result is a plain path
        assertFalse(FileUtils.isVideoFile(context, Uri.parse("/data/files/bg_1.jpg")));
        assertTrue(FileUtils.isVideoFile(context, Uri.parse("/sdcard/Documents/Wallpaper OS 16 EZ/a.mp4")));
        assertTrue(FileUtils.isVideoFile(context, Uri.parse("content://gallery/media/v12")));
        assertFalse(FileUtils.isVideoFile(context, Uri.parse("content://gallery/media/i12")));
        // the built-in live wallpapers
        String pkg = context.getPackageName();
        assertTrue(FileUtils.isVideoFile(context, Uri.parse("android.resource://" + pkg + "/raw/livewallpaper_1")));
        assertFalse(FileUtils.isVideoFile(context, Uri.parse("android.resource://" + pkg + "/raw/gumei_1")));
    }

    @Test
    public void deleteFileTakesPathsAndFileUris() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File a = new File(dir, "a.jpg");
        File b = new File(dir, "b.jpg");
        assertTrue(a.createNewFile() && b.createNewFile());
        assertTrue(FileUtils.deleteFile(a.getPath()));
        assertTrue(FileUtils.deleteFile(Uri.fromFile(b).toString()));
        assertFalse(a.exists() || b.exists());
    }
}
