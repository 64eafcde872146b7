/*
 * Drives WallpaperActivity under Robolectric in two ways. One test grants storage permissions,
 * builds the visible activity, taps a grid item, confirms the preview and reads the saved choice
 * back from shared preferences. The other builds the activity without those permissions and checks
 * what the dialog it opens does when the view with id sb_enable_screen_lock inside it is clicked.
 */
package cn.com.jalrenia.lockscreen.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    // Pick the second sample in the grid, confirm it in the preview: its raw id is stored.
    @Test
    public void confirmStoresTheChosenSample() {
        // Permissions are granted before the activity is built, so it has them from its first
        // lifecycle call; the second test leaves them out to reach the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // visible() attaches the window so the RecyclerView lays out its children and
        // findViewHolderForAdapterPosition can return a holder for position 1.
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.grid_wallpaper);
        assertEquals(3, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageview_wallpaper_item).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wallpaper_preview).getVisibility());
        // The pager opens on the clicked position, index 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        activity.findViewById(R.id.confirm_button).performClick();
        // The value is stored as the raw resource id written as a decimal string, and is read back
        // through PreferencesUtils from the lockscreen_setting file.
        assertEquals(String.valueOf(R.raw.wallpaper_x), PreferencesUtils.getWallpaperUrl(
                activity.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE)));
    }

    // Without storage access the dialog asks for it (request code 3).
    @Test
    public void storageDialogRequestsAccess() {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // getLatestDialog returns the last dialog shown anywhere, which here is the one the
        // activity opened during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sb_enable_screen_lock).performClick();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
