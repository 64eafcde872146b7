/*
 * Checks that WallpaperLiveService's engine plays the video stored as live_wallpaper.m4v in the
 * app's files directory on its surface, looping. The player pauses and resumes with the engine's
 * visibility and is dropped when the surface is destroyed. The player sits in a private engine
 * field, which the test reads by reflection.
 */
package cn.com.jalrenia.lockscreen.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.jalrenia.lockscreen.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WallpaperLiveServiceTest {

    // The engine plays files/live_wallpaper.m4v looping on its surface, pauses while hidden and
    // releases the player with the surface.
    @Test
    public void enginePlaysTheCopiedVideoLooping() throws Exception {
        String path = new File(App.get().getFilesDir(), "live_wallpaper.m4v").getPath();
        // ShadowMediaPlayer only prepares data sources registered beforehand; this one gets a 1000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        WallpaperService service = Robolectric.buildService(WallpaperLiveService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = new SurfaceView(App.get()).getHolder();
        engine.onSurfaceCreated(holder);
        // Idling lets any preparation and start the engine queued on the main looper finish before
        // the player is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // The field is looked up on the engine's runtime class, so it must be declared there under
        // exactly this name.
        Field field = engine.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(engine);
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());

        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(player.isPlaying());
        // Destroying the surface must also set the field to null, which the same reflective read
        // then checks.
        engine.onSurfaceDestroyed(holder);
        assertNull(field.get(engine));
    }
}
