/*
 * Checks that creating MusicControlService picks the playing media session out of those the
 * session manager reports, copies its track into the class's static fields and broadcasts
 * MEDIA_UPDATE. It then checks that the service clears the track and marks playback stopped once
 * that session is destroyed. A helper builds each controller over a new session and fills its
 * shadow with a playback state and metadata, and the service reads these in place of a real
 * player.
 */
package cn.com.jalrenia.lockscreen.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicControlServiceTest {

    /**
     * Builds a controller whose shadow reports the given state at position 0 and speed 1, with a
     * fixed 180000 ms duration. Only the album-artist key is set, so the expected "Singer" can
     * only come from that key.
     */
    private static MediaController player(Application app, int state, String title, String artist) {
        MediaController controller = new MediaController(app, new MediaSession(app, title).getSessionToken());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(state, 0, 1).build());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, artist)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 180000).build());
        return controller;
    }

    // The playing session wins over an earlier paused one; its track is copied and announced.
    @Test
    public void copiesThePlayingSessionAndClearsItWhenItEnds() {
        Application app = RuntimeEnvironment.getApplication();
        MediaSessionManager manager = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // The paused controller is registered first, so a service that took the first listed
        // session would copy "Other" and fail the asserts below.
        shadowOf(manager).addController(player(app, PlaybackState.STATE_PAUSED, "Other", "B"));
        MediaController playing = player(app, PlaybackState.STATE_PLAYING, "Song", "Singer");
        shadowOf(manager).addController(playing);

        // Only create() runs before the asserts, so the service must read the sessions and
        // broadcast while it is being created.
        Robolectric.buildService(MusicControlService.class).create();
        assertEquals("Song", MusicControlService.title);
        assertEquals("Singer", MusicControlService.artist);
        assertEquals(180000, MusicControlService.duration);
        assertEquals(PlaybackState.STATE_PLAYING, MusicControlService.playbackState);
        assertTrue(MusicControlService.isRunning);
        assertEquals(MusicControlService.MEDIA_UPDATE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Idling the main looper runs any work the destroy callback posted there before the
        // cleared fields are checked.
        shadowOf(playing).executeOnSessionDestroyed();
        shadowOf(app.getMainLooper()).idle();
        assertNull(MusicControlService.title);
        assertEquals(PlaybackState.STATE_STOPPED, MusicControlService.playbackState);
    }
}
