/*
 * Maps wallpapers to files on the device and moves them between app storage, a shared documents
 * folder and other apps. Previews sit in one of two fixed files in app storage.
 * saveFileFromPreview moves that file into the public folder under the wallpaper's own file name,
 * then asks the media scanner to index it. The folder listing rebuilds Wallpaper objects from file
 * extensions. The share and set-as helpers expose files through the app's FileProvider.
 */
package cn.com.jalrenia.lockscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.models.Wallpaper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

public class WallpaperUtils {
    /**
     * Each kind has a single fixed file, so every preview of the same kind shares one path.
     */
    public static File getPreviewFile(Wallpaper wallpaper) {
        if (wallpaper.isLive()) {
            return new File(App.get().getFilesDir(), "live_preview.m4v");
        }
        return new File(App.get().getFilesDir(), "static_preview.webp");
    }

    public static File getFile(Wallpaper wallpaper) {
        return new File(getFolder(), wallpaper.filename);
    }

    public static File getFolder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Wallpaper OS 16 EZ");
        // A plain file with the folder's name is deleted first so that mkdirs can create the
        // directory. When the directory already exists, mkdirs leaves it as is.
        if (!folder.isDirectory()) {
            folder.delete();
        }
        folder.mkdirs();
        return folder;
    }

    public static ArrayList<Wallpaper> getAllFileDownloaded() {
        File[] files = WallpaperUtils.getFolder().listFiles();
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // The kind is judged from the name. A name containing .m4v is live, otherwise one
                // containing .webp is static, and any other file is skipped. Tags and both int
                // flags are not stored in files, so they come back empty and 0.
                if (file.getName().contains(".m4v")) {
                    Wallpaper wallpaper = new Wallpaper(file.getName(), "dynamic", new String[]{}, 0, 0);
                    wallpapers.add(wallpaper);
                } else if (file.getName().contains(".webp")) {
                    Wallpaper wallpaper = new Wallpaper(file.getName(), "static", new String[]{}, 0, 0);
                    wallpapers.add(wallpaper);
                }
            }
        }
        // Reverses the order returned by listFiles. A missing or empty folder yields an empty
        // list.
        Collections.reverse(wallpapers);
        return wallpapers;
    }

    public static void setWallpaperAs(Activity context, Wallpaper wallpaper) {
        File file = getFile(wallpaper);
        // The authority must match the FileProvider the app declares as package name plus
        // ".fileProvider". getUriForFile throws IllegalArgumentException for files outside that
        // provider's configured paths.
        final Uri uriToImage = FileProvider.getUriForFile(App.get(), context.getPackageName()
                + ".fileProvider", file);
        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
        setAs.setDataAndType(uriToImage, "image/*");
        setAs.putExtra("mimeType", "image/*");
        // The read grant lets the chosen app open the content URI without needing storage
        // permission itself.
        setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(setAs, "Set as:"));
    }

    public static void shareFileInApp(Context activity, Wallpaper wallpaper, File file) {
        Uri fileUri = FileProvider.getUriForFile(App.get(), activity.getPackageName()
                + ".fileProvider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // The MIME type follows the wallpaper's kind, not the extension of the file passed in.
        if (wallpaper.isLive()) {
            shareIntent.setType("video/m4v");
        } else {
            shareIntent.setType("image/webp");
        }
        activity.startActivity(Intent.createChooser(shareIntent, "Share Wallpaper"));
    }

    public static boolean saveFileFromPreview(Wallpaper wallpaper) {
        File preview = WallpaperUtils.getPreviewFile(wallpaper);
        File saveFile = WallpaperUtils.getFile(wallpaper);
        try {
            // Success is reported as soon as the move returns. The scan runs asynchronously with
            // no callback.
            moveFile(preview, saveFile);
            WallpaperUtils.scanFile(saveFile.getAbsolutePath(), null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void moveFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        try {
            // The destination is opened first. If that fails, the source is left untouched and the
            // error is wrapped in IOException.
            destination = new FileOutputStream(destFile).getChannel();
        } catch (Throwable e) {
            throw new IOException(e);
        }
        try {
            source = new FileInputStream(sourceFile).getChannel();
            source.transferTo(0, source.size(), destination);
            source.close();
            // The source is deleted only after the transfer, so a copy that throws leaves the
            // preview in place.
            sourceFile.delete();
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        } catch (Throwable e) {
            // Copy failures close the channels and are rethrown
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
            throw new IOException(e);
        }
    }

    /**
     * task may be null. When given, it receives the indexed content URI on the scanner's callback
     * thread, which is not necessarily the UI thread.
     */
    public static void scanFile(String path, Task<Uri> task) {
        MediaScannerConnection.scanFile(App.get(),
                new String[]{path}, null, (path1, uri) -> {
                    if (task != null) {
                        task.callback(uri);
                    }
                });
    }
}
