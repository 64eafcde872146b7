/*
 * Shows a fixed catalogue of preset lock screens in a two-column grid, parsed with Gson from an
 * embedded JSON string. Tapping a preset opens the widget editor on a copy of it that carries a
 * fresh id taken from the current time, so the preset object held by the adapter is never changed.
 * Before opening certain grid positions, it makes sure a weather city name and code are stored in
 * shared preferences. Permission results are passed on to mRequestObject whenever that public
 * field has been set.
 */
package cn.com.jalrenia.lockscreen.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.CustomWidgetActivity;
import cn.com.jalrenia.lockscreen.adapters.LockScreenGalleryAdapter;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.models.LockScreenSave;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.permission.PermissionUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

public class MoreLockScreenTab1Fragment extends BaseFragment {
    public static MoreLockScreenTab1Fragment newInstance() {

        Bundle args = new Bundle();

        MoreLockScreenTab1Fragment fragment = new MoreLockScreenTab1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "screens" array is read in order, so a grid position equals an array index.
        // Reordering, adding or removing entries changes which presets the position checks in
        // OnItemClick apply to.
        String json = "{\"screens\":[{\"alpha\":0.0,\"background\":{\"bgPosition\":12,\"bgType\":0},\"bottomWidget\":[{\"id\":502,\"text\":\"\"},{\"id\":301,\"text\":\"小明 ❤️ 小红\"}],\"color\":-1776412,\"font\":1,\"id\":1664177330050,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":10,\"bgType\":0},\"bottomWidget\":[{\"id\":302,\"text\":\"\uD83D\uDC7B\uD83D\uDC7B\"},{\"id\":301,\"text\":\"\uD83D\uDC7B\uD83D\uDC7B\uD83D\uDC7B\uD83D\uDC7B\uD83D\uDC7B\uD83D\uDC7B\"},{\"id\":302,\"text\":\"\uD83D\uDC7B\uD83D\uDC7B\"}],\"color\":-1776412,\"font\":1,\"id\":1664177229553,\"topWidget\":4},{\"alpha\":0.0,\"background\":{\"bgPosition\":13,\"bgType\":0},\"bottomWidget\":[{\"id\":503,\"text\":\"\"},{\"id\":303,\"text\":\"\"}],\"color\":-1776412,\"font\":1,\"id\":1664177197769,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":7,\"bgType\":0},\"bottomWidget\":[{\"id\":201,\"text\":\"\"},{\"id\":503,\"text\":\"\"}],\"color\":-53661,\"font\":1,\"id\":1664177170858,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":6,\"bgType\":0},\"bottomWidget\":[{\"id\":102,\"text\":\"\"},{\"id\":103,\"text\":\"\"},{\"id\":104,\"text\":\"\"},{\"id\":209,\"text\":\"\"}],\"color\":-4929042,\"font\":2,\"id\":1664177132786,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":5,\"bgType\":0},\"bottomWidget\":[{\"id\":502,\"text\":\"\"},{\"id\":107,\"text\":\"\"},{\"id\":507,\"text\":\"\"}],\"color\":-1389391,\"font\":1,\"id\":1664177074743,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":4,\"bgType\":0},\"bottomWidget\":[{\"id\":503,\"text\":\"\"},{\"id\":107,\"text\":\"\"},{\"id\":507,\"text\":\"\"}],\"color\":-1776412,\"font\":2,\"id\":1664177050479,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":3,\"bgType\":0},\"bottomWidget\":[],\"color\":-3283531,\"font\":2,\"id\":1664177025803,\"topWidget\":2},{\"alpha\":0.0,\"background\":{\"bgPosition\":2,\"bgType\":0},\"bottomWidget\":[{\"id\":301,\"text\":\"别找我 我想静静\"}],\"color\":-3873069,\"font\":3,\"id\":1664176962595,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":1,\"bgType\":0},\"bottomWidget\":[{\"id\":503,\"text\":\"\"},{\"id\":301,\"text\":\"Lily ❤️\"}],\"color\":-1445703,\"font\":3,\"id\":1664176922584,\"topWidget\":2},{\"alpha\":0.0,\"background\":{\"bgPosition\":0,\"bgType\":0},\"bottomWidget\":[{\"id\":302,\"text\":\"\uD83D\uDE0D\uD83D\uDE0D\"},{\"id\":301,\"text\":\"\uD83D\uDE0E\uD83D\uDE0E\uD83D\uDE0E\"},{\"id\":302,\"text\":\"\uD83D\uDE0D\uD83D\uDE0D\"}],\"color\":-4929042,\"font\":1,\"id\":1664176830973,\"topWidget\":2},{\"alpha\":0.0,\"background\":{\"bgPosition\":17,\"bgType\":0},\"bottomWidget\":[{\"id\":301,\"text\":\"Love \uD83D\uDC95\"}],\"color\":-3283531,\"font\":4,\"id\":1664176758328,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":16,\"bgType\":0},\"bottomWidget\":[{\"id\":201,\"text\":\"\"},{\"id\":503,\"text\":\"\"}],\"color\":-1776412,\"font\":2,\"id\":1664176731259,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":15,\"bgType\":0},\"bottomWidget\":[{\"id\":201,\"text\":\"\"},{\"id\":303,\"text\":\"\"}],\"color\":-1776412,\"font\":1,\"id\":1664176701249,\"topWidget\":4},{\"alpha\":0.0,\"background\":{\"bgPosition\":14,\"bgType\":0},\"bottomWidget\":[{\"id\":502,\"text\":\"\"},{\"id\":107,\"text\":\"\"},{\"id\":507,\"text\":\"\"}],\"color\":-4929042,\"font\":1,\"id\":1664176675370,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":13,\"bgType\":0},\"bottomWidget\":[{\"id\":504,\"text\":\"\"},{\"id\":505,\"text\":\"\"},{\"id\":506,\"text\":\"\"}],\"color\":-4929042,\"font\":5,\"id\":1664176642751,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":12,\"bgType\":0},\"bottomWidget\":[{\"id\":201,\"text\":\"\"},{\"id\":202,\"text\":\"\"},{\"id\":203,\"text\":\"\"}],\"color\":-1776412,\"font\":3,\"id\":1664176622479,\"topWidget\":5},{\"alpha\":0.0,\"background\":{\"bgPosition\":11,\"bgType\":0},\"bottomWidget\":[{\"id\":503,\"text\":\"\"}],\"color\":-1058634,\"font\":1,\"id\":1664176542665,\"topWidget\":2},{\"alpha\":0.0,\"background\":{\"bgPosition\":10,\"bgType\":0},\"bottomWidget\":[{\"id\":201,\"text\":\"\"},{\"id\":202,\"text\":\"\"},{\"id\":203,\"text\":\"\"}],\"color\":-1776412,\"font\":2,\"id\":1664176424439,\"topWidget\":0},{\"alpha\":0.0,\"background\":{\"bgPosition\":9,\"bgType\":0},\"bottomWidget\":[{\"id\":502,\"text\":\"\"},{\"id\":107,\"text\":\"\"},{\"id\":507,\"text\":\"\"}],\"color\":-6691858,\"font\":1,\"id\":1664176399592,\"topWidget\":0}]}";
        // Gson throws on malformed JSON rather than returning null, so the null check only guards
        // against input that parses to nothing.
        LockScreenSave lockScreenSave = new Gson().fromJson(json, LockScreenSave.class);
        if (lockScreenSave != null) {
            RecyclerView rcvTab = view.findViewById(R.id.rcv_tab);
            rcvTab.setLayoutManager(new GridLayoutManager(activity, 2));
            // getScreens supplies the parsed list in JSON order; the adapter reports that order
            // back as the pos argument of OnItemClick.
            rcvTab.setAdapter(new DefaultLockScreenAdapter(activity, lockScreenSave.getScreens()));
        }
    }

    /**
     * Declared as an inner, non-static class so it can reach the fragment's context and activity
     * through MoreLockScreenTab1Fragment.this.
     */
    class DefaultLockScreenAdapter extends LockScreenGalleryAdapter {

        DefaultLockScreenAdapter(Activity activity, ArrayList<LockScreen> lockScreens) {
            super(activity, lockScreens);
        }

        /**
         * pos is the grid position, and lockScreen is the preset object owned by the adapter's
         * list.
         */
        @Override
        public void OnItemClick(int pos, LockScreen lockScreen) {
            // These presets show weather widgets: make sure a default city is stored
            if (pos == 0
                    || pos == 2
                    || pos == 4
                    || pos == 5
                    || pos == 7
                    || pos == 10
                    || pos == 13
                    || pos == 14
                    || pos == 16
                    || pos == 17
                    || pos == 19
            ) {
                // Both values are read with an empty default. If either one is blank, both are
                // overwritten together, so the stored name and code always stay a matching pair
                // and an existing choice is never replaced.
                String weatherCityName = T.getSP(MoreLockScreenTab1Fragment.this.getContext(), "WEATHER_CITY_NAME", "weather_city_name", "");
                String weatherCityCode = T.getSP(MoreLockScreenTab1Fragment.this.getContext(), "WEATHER_CITY_CODE", "weather_city_code", "");
                if (T.isBlank(weatherCityName) || T.isBlank(weatherCityCode)) {
                    T.putSP(MoreLockScreenTab1Fragment.this.getContext(), "WEATHER_CITY_NAME", "weather_city_name", "深圳");
                    T.putSP(MoreLockScreenTab1Fragment.this.getContext(), "WEATHER_CITY_CODE", "weather_city_code", "101280601");
                }
                // Serialising the preset to JSON and parsing it back yields a separate LockScreen
                // object, so setId changes only the copy. Tapping the same preset twice, at least
                // a millisecond apart, gives two copies with different ids.
                LockScreen lockScreen1 = new Gson().fromJson(new Gson().toJson(lockScreen), LockScreen.class);
                lockScreen1.setId(System.currentTimeMillis());
                CustomWidgetActivity.start(MoreLockScreenTab1Fragment.this.activity, lockScreen1);
                return;
            }
            // Position 15 and every other position not listed above take the same copy-and-open
            // path without touching the weather settings.
            if (pos == 15) {
                LockScreen lockScreen1 = new Gson().fromJson(new Gson().toJson(lockScreen), LockScreen.class);
                lockScreen1.setId(System.currentTimeMillis());
                CustomWidgetActivity.start(MoreLockScreenTab1Fragment.this.activity, lockScreen1);
            } else {
                LockScreen lockScreen1 = new Gson().fromJson(new Gson().toJson(lockScreen), LockScreen.class);
                lockScreen1.setId(System.currentTimeMillis());
                CustomWidgetActivity.start(MoreLockScreenTab1Fragment.this.activity, lockScreen1);
            }
        }
    }

    /**
     * Results reach mRequestObject only when it is non-null; otherwise they stop at the superclass
     * handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestObject != null) {
            mRequestObject.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Public, so a PermissionUtil request built outside this class can be stored here and receive
     * the forwarded results.
     */
    public PermissionUtil.PermissionRequestObject mRequestObject;

    @Override
    protected int getLayoutId() {
        // Shares this layout with the user lock screen tab; both tabs look up R.id.rcv_tab in it.
        return R.layout.fragment_more_lockscreen_tab;
    }
}
