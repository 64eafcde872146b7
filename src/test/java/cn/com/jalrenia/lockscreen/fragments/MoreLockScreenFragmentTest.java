/*
 * Robolectric tests for the two pager tabs of MoreLockScreenFragment: the preset grid and the grid
 * of stored lock screens. setUp starts MainActivity, stores the built-in lock screens and adds the
 * fragment. tab switches the pager and returns the laid-out grid of the resumed child fragment.
 * edited decodes the LockScreen that a click sends to CustomWidgetActivity as JSON.
 */
package cn.com.jalrenia.lockscreen.fragments;

import static cn.com.jalrenia.lockscreen.Fixtures.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.CustomWidgetActivity;
import cn.com.jalrenia.lockscreen.activities.MainActivity;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.T;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MoreLockScreenFragmentTest {
    private MainActivity main;
    private MoreLockScreenFragment more;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the splash screen stores the built-in lock screens on first start
        App.get().initDefaultWidget(main);
        // The fragment is attached the way the app attaches its pages; idling the main looper lets
        // the transaction and the pager finish before any test reads views.
        more = MoreLockScreenFragment.newInstance();
        BaseFragment.add(main, more);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows tab i of the pager and returns its grid, laid out. */
    RecyclerView tab(int i) {
        ViewPager pager = more.requireView().findViewById(R.id.paper_more);
        // Passing false makes the switch immediate; the idle after it lets the pager create and
        // resume the tab's fragment.
        pager.setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager can keep neighbouring tabs alive, so the resumed fragment that has a view is
        // taken as the shown tab. If none qualifies, the helper fails with the tab index.
        for (Fragment f : more.getChildFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null) {
                return laidOut(f.requireView().findViewById(R.id.rcv_tab));
            }
        }
        throw new AssertionError("no tab " + i);
    }

    LockScreen edited() {
        // Pops the next started activity, so each call uses up one launch. A second call for the
        // same click would get null and fail on getComponent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomWidgetActivity.class.getName(), intent.getComponent().getClassName());
        // The lock_json extra carries the LockScreen serialised by Gson and is decoded back into
        // the same class.
        return new Gson().fromJson(intent.getStringExtra("lock_json"), LockScreen.class);
    }

    // A preset opens the editor on a copy with a new id; a weather preset first stores a city.
    @Test
    public void presetOpensTheEditorOnACopy() {
        RecyclerView grid = tab(0);
        assertEquals(20, grid.getAdapter().getItemCount());
        // The time taken before the click is the lower bound for the copy's id, so an id older
        // than the click fails the check.
        long before = System.currentTimeMillis();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        LockScreen copy = edited();
        assertTrue(copy.getId() >= before);
        // the grid shows the presets newest last: position 0 is the last one, with a weather widget
        assertEquals(502, copy.getBottomWidget().get(0).getId());
        // The copy keeps the preset's background position, 9, while its id changes.
        assertEquals(9, copy.getBackground().getBgPosition());
        // Choosing the weather preset writes both the city name and the city code before the
        // editor opens, each under its own file and key pair.
        assertEquals("深圳", T.getSP(main, "WEATHER_CITY_NAME", "weather_city_name", ""));
        assertEquals("101280601", T.getSP(main, "WEATHER_CITY_CODE", "weather_city_code", ""));
    }

    // "Mine" lists the stored lock screens; an item opens the editor, home sets the current one,
    // delete removes one.
    @Test
    public void mineListsEditsSetsCurrentAndDeletes() {
        // The stored list is read before any change and serves as the reference for positions 0 to
        // 2; the grid is expected in the same order.
        ArrayList<LockScreen> stored = LockScreenHelper.getLockScreens();
        RecyclerView grid = tab(1);
        assertEquals(stored.size(), grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(stored.get(1).getId(), edited().getId());

        // The item view is kept so that tv_current can be checked on the same holder after bt_home
        // is pressed.
        View item = grid.findViewHolderForAdapterPosition(2).itemView;
        item.findViewById(R.id.bt_home).performClick();
        assertEquals(stored.get(2).getId(), LockScreenSetting.getLastLockScreen());
        assertEquals(View.VISIBLE, item.findViewById(R.id.tv_current).getVisibility());

        // Deleting position 0 must shrink both the adapter and the stored list by one. stored is a
        // snapshot, so it still holds the removed screen for the containLockScreen check.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_delete).performClick();
        assertEquals(stored.size() - 1, grid.getAdapter().getItemCount());
        assertEquals(stored.size() - 1, LockScreenHelper.getLockScreens().size());
        assertFalse(LockScreenHelper.containLockScreen(stored.get(0)));
    }
}
