/*
 * Robolectric tests for the wallpaper store and its list of downloaded files. Helpers add a
 * fragment through BaseFragment.add, fetch a laid-out grid, and click each item to read the
 * Wallpaper that the click sends to WallpaperPreviewActivity as JSON; filter drives the filter
 * dialog. A test therefore sees a grid's contents as the ordered filenames of the previews it
 * opens.
 */
package cn.com.jalrenia.lockscreen.fragments;

import static cn.com.jalrenia.lockscreen.Fixtures.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.MainActivity;
import cn.com.jalrenia.lockscreen.activities.WallpaperPreviewActivity;
import cn.com.jalrenia.lockscreen.models.Wallpaper;
import cn.com.jalrenia.lockscreen.utils.WallpaperUtils;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperFragmentTest {
    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Adds the screen the way the app adds its pages and returns its grid, laid out. */
    static RecyclerView show(MainActivity main, Fragment fragment, int gridId) {
        BaseFragment.add(main, fragment);
        // Idling runs the pending fragment transaction, so requireView has a view to search.
        shadowOf(Looper.getMainLooper()).idle();
        return grid(fragment, gridId);
    }

    /**
     * Lays the grid out so findViewHolderForAdapterPosition finds holders. The tests fetch the
     * grid again after each filter instead of reusing an earlier one.
     */
    static RecyclerView grid(Fragment fragment, int gridId) {
        return laidOut(fragment.requireView().findViewById(gridId));
    }

    /**
     * Clicks the item, then pops the next started activity, which must be the preview; the
     * wallpaper arrives as the wallpaper_json extra.
     */
    static Wallpaper opened(MainActivity main, RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return new Gson().fromJson(intent.getStringExtra("wallpaper_json"), Wallpaper.class);
    }

    /**
     * Opens every item in order, one started intent per position; an empty grid gives an empty
     * list.
     */
    List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(opened(main, grid, i).filename);
        }
        return names;
    }

    /** Sets the filter dialog's type and tags and presses OK. */
    void filter(WallpaperFragment store, int type, String... tags) {
        // The dialog is taken as the latest one the dialog shadow has seen.
        store.requireView().findViewById(R.id.bt_filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // type 0 to 2 picks rd_0 to rd_2, and any other value throws. In the test, 1 leaves the
        // .m4v items, 2 the .webp ones, and 0 both kinds.
        int[] radios = {R.id.rd_0, R.id.rd_1, R.id.rd_2};
        ((RadioButton) dialog.findViewById(radios[type])).setChecked(true);
        // Every child of fl_rd_group is cast to CheckBox. With no tags every box is checked;
        // otherwise only the boxes whose text equals a given tag are checked.
        ViewGroup group = dialog.findViewById(R.id.fl_rd_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            CheckBox box = (CheckBox) group.getChildAt(i);
            box.setChecked(tags.length == 0 || List.of(tags).contains(box.getText().toString()));
        }
        dialog.findViewById(R.id.bt_ok).performClick();
    }

    // The store lists the catalogue and an item opens the preview of that wallpaper. Filter rule:
    // Dynamic keeps the live ones, Static the still ones, and at least one tag must be selected;
    // the filter is kept for the next visit.
    @Test
    public void storeListsFiltersAndOpensThePreview() {
        WallpaperFragment store = WallpaperFragment.newInstance();
        RecyclerView grid = show(main, store, R.id.rcv_wallpaper);
        // The full catalogue in listed order: two still .webp files, then two live .m4v files.
        assertEquals(List.of("sky_blue.webp", "leaf_green.webp", "sea_wave.m4v", "night_city.m4v"), names(grid));
        filter(store, 1);
        assertEquals(List.of("sea_wave.m4v", "night_city.m4v"), names(grid(store, R.id.rcv_wallpaper)));
        filter(store, 2);
        assertEquals(List.of("sky_blue.webp", "leaf_green.webp"), names(grid(store, R.id.rcv_wallpaper)));
        // Type 0 with Night and Forest keeps one still item and one live item. The result is read
        // from a new fragment instance, which shows the filter outlives the fragment.
        filter(store, 0, "Night", "Forest");
        grid = show(main, WallpaperFragment.newInstance(), R.id.rcv_wallpaper);
        assertEquals(List.of("leaf_green.webp", "night_city.m4v"), names(grid));
    }

    // Downloaded lists the saved files of the Documents folder and opens their preview.
    @Test
    public void downloadedListsTheSavedFiles() throws Exception {
        // createNewFile must return true, so these files must not exist in the folder before the
        // test.
        assertTrue(new File(WallpaperUtils.getFolder(), "sea_wave.m4v").createNewFile());
        // A non-wallpaper file sits beside the video; the downloaded list must leave it out, which
        // gives the count of one.
        assertTrue(new File(WallpaperUtils.getFolder(), "notes.txt").createNewFile());
        WallpaperFragment store = WallpaperFragment.newInstance();
        show(main, store, R.id.rcv_wallpaper);
        store.requireView().findViewById(R.id.bt_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the downloaded screen is the fragment found in android.R.id.content.
        Fragment top = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(top instanceof WallpaperDownloadedFragment);
        RecyclerView grid = grid(top, R.id.rcv_wallpaper);
        assertEquals(1, grid.getAdapter().getItemCount());
        Wallpaper w = opened(main, grid, 0);
        assertEquals("sea_wave.m4v", w.filename);
        // An .m4v file is reported as live.
        assertTrue(w.isLive());
    }
}
