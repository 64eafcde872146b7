/*
 * Robolectric tests of the wallpaper preview screen, covering a download with progress, playback
 * of a live wallpaper, saving, and the popup menu of a wallpaper already on disk. Each test opens
 * the screen through WallpaperPreviewActivity.start from a plain host activity, then builds the
 * preview from the intent it captured. Downloaded and copied files are checked byte for byte
 * against files under stubs/server/data/wallpapers. Static wallpapers are compared with files
 * under "wallpaper/" and live ones with files under "livewallpaper/". Whether the file already
 * exists in WallpaperUtils.getFolder() decides if the screen downloads or opens straight on the
 * menu button.
 */
package cn.com.jalrenia.lockscreen.activities;

import static cn.com.jalrenia.lockscreen.Fixtures.await;
import static cn.com.jalrenia.lockscreen.Fixtures.awaitStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.models.Wallpaper;
import cn.com.jalrenia.lockscreen.services.WallpaperLiveService;
import cn.com.jalrenia.lockscreen.utils.WallpaperUtils;

import com.yqritc.scalablevideoview.ScalableVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPreviewActivityTest {

    /**
     * SKY is the static, image case and SEA the dynamic, video case; the assertions tie them to
     * static_preview.webp and live_preview.m4v.
     */
    static final Wallpaper SKY = new Wallpaper("sky_blue.webp", "static", new String[]{"Sky"}, 0, 1);
    static final Wallpaper SEA = new Wallpaper("sea_wave.m4v", "dynamic", new String[]{"Ocean"}, 0, 1);

    /** Opens the preview the way the wallpaper screens do, through start(activity, wallpaper). */
    static Activity open(Wallpaper wallpaper) {
        // Robolectric only records the activity started from the host, so the preview is built
        // separately from that recorded intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperPreviewActivity.start(host, wallpaper);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WallpaperPreviewActivity.class, intent).setup().get();
    }

    static byte[] served(String path) throws Exception {
        // The path is relative to the working directory; for example,
        // served("wallpaper/sky_blue.webp") reads
        // stubs/server/data/wallpapers/wallpaper/sky_blue.webp.
        return Files.readAllBytes(new File("stubs/server/data/wallpapers/" + path).toPath());
    }

    // Not saved yet: the file comes from the stand-in server into the preview file with its
    // progress, then shows; save moves it into the Documents folder and the button becomes the menu.
    @Test
    public void downloadsShowsAndSavesIntoDocuments() throws Exception {
        Activity a = open(SKY);
        View done = a.findViewById(R.id.bt_done);
        // The done button becoming visible is treated as the sign that the download has finished.
        await(() -> done.getVisibility() == View.VISIBLE);
        File preview = new File(App.get().getFilesDir(), "static_preview.webp");
        assertArrayEquals(served("wallpaper/sky_blue.webp"), Files.readAllBytes(preview.toPath()));
        assertEquals("100%", ((TextView) a.findViewById(R.id.tv_present)).getText().toString());
        // The preview view is hidden once the download completes.
        assertEquals(View.GONE, a.findViewById(R.id.preview).getVisibility());

        a.findViewById(R.id.bt_save1).performClick();
        File saved = new File(WallpaperUtils.getFolder(), "sky_blue.webp");
        assertTrue(saved.getPath().contains("Documents/Wallpaper OS 16 EZ/"));
        assertArrayEquals(served("wallpaper/sky_blue.webp"), Files.readAllBytes(saved.toPath()));
        // The preview file no longer exists after saving, so the bytes were moved rather than
        // copied.
        assertFalse(preview.exists());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // After saving, the loading frame is hidden and bt_download is shown, which is the button
        // menuOf clicks.
        assertEquals(View.GONE, a.findViewById(R.id.frame_loading).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_download).getVisibility());
    }

    // A live one downloads the video and plays it looping in vd_wallpaper.
    @Test
    public void liveWallpaperDownloadsAndPlaysAsVideo() throws Exception {
        File preview = new File(App.get().getFilesDir(), "live_preview.m4v");
        // The media info has to be registered for this exact path before the activity opens, so
        // the shadow player can prepare it. The values are 1000 ms of duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity a = open(SEA);
        await(() -> a.findViewById(R.id.bt_done).getVisibility() == View.VISIBLE);
        assertArrayEquals(served("livewallpaper/sea_wave.m4v"), Files.readAllBytes(preview.toPath()));
        // Running the main looper's queued work lets the player's prepare and start callbacks
        // complete before isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The video view is expected to be the first child added to the vd_wallpaper frame.
        ScalableVideoView video = (ScalableVideoView) ((FrameLayout) a.findViewById(R.id.vd_wallpaper)).getChildAt(0);
        assertTrue(video.isPlaying());
    }

    /**
     * Clicking bt_download builds the popup, and Robolectric's latest popup is returned so tests
     * can trigger its items by id.
     */
    static PopupMenu menuOf(Activity a) {
        a.findViewById(R.id.bt_download).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static Intent chooserTarget(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real action, which is carried as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // A saved wallpaper opens on the menu: create a lock screen (editor), set as, share.
    @Test
    public void menuOfASavedWallpaper() throws Exception {
        // Robolectric puts the Documents folder outside its external storage directory; a device
        // keeps it inside, where the FileProvider's external-path finds it.
        ShadowEnvironment.setExternalStorageDirectory(WallpaperUtils.getFolder().getParentFile().getParentFile().toPath());
        // Writing the file into the wallpaper folder before opening makes the screen treat the
        // wallpaper as saved.
        File saved = new File(WallpaperUtils.getFolder(), "sky_blue.webp");
        Files.write(saved.toPath(), served("wallpaper/sky_blue.webp"));
        Activity a = open(SKY);
        // A hidden loading frame shows that no download was started for the saved file.
        assertEquals(View.GONE, a.findViewById(R.id.frame_loading).getVisibility());
        PopupMenu popup = menuOf(a);

        // Menu item id 0 opens the editor; ids 1 and 2 are set-as and share.
        popup.getMenu().performIdentifierAction(0, 0);
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomWidgetActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the saved file's absolute path inside its "bg" extra.
        assertTrue(editor.getStringExtra("bg").contains(saved.getAbsolutePath()));

        popup.getMenu().performIdentifierAction(1, 0);
        Intent setAs = chooserTarget(a);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The file is passed as a content URI from the app's FileProvider, whose authority is the
        // package name plus ".fileProvider".
        assertEquals(a.getPackageName() + ".fileProvider", setAs.getData().getAuthority());

        popup.getMenu().performIdentifierAction(2, 0);
        Intent share = chooserTarget(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share type follows the saved file's webp format.
        assertEquals("image/webp", share.getType());
        assertEquals(a.getPackageName() + ".fileProvider",
                ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    // "Set Live Wallpaper" clears, copies the video where the engine reads it and opens the picker.
    @Test
    public void setLiveWallpaperCopiesTheVideoForTheEngine() throws Exception {
        Files.write(new File(WallpaperUtils.getFolder(), "sea_wave.m4v").toPath(), served("livewallpaper/sea_wave.m4v"));
        Activity a = open(SEA);
        // For a live wallpaper, item id 1 opens the live wallpaper picker instead of a set-as
        // chooser.
        menuOf(a).getMenu().performIdentifierAction(1, 0);
        Intent picker = awaitStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker is pointed at WallpaperLiveService as the wallpaper component.
        assertEquals(new ComponentName(a, WallpaperLiveService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The video is copied into the app's files directory as live_wallpaper.m4v, with the same
        // bytes as the saved file.
        assertArrayEquals(served("livewallpaper/sea_wave.m4v"),
                Files.readAllBytes(new File(App.get().getFilesDir(), "live_wallpaper.m4v").toPath()));
    }
}
