/*
 * Lists the user's saved lock screens in a two-column grid and reloads them from LockScreenHelper
 * on every resume. Tapping an item opens the editor on it. Removing an item deletes its stored
 * record, its preview image and, for a user-picked background that is not a video, its background
 * file. The home action records the item as the last lock screen and swaps the check-mark views
 * kept in the adapter's id-keyed maps. The adapter starts with an empty list in onViewCreated and
 * is filled in onResume, which runs after it.
 */
package cn.com.jalrenia.lockscreen.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.CustomWidgetActivity;
import cn.com.jalrenia.lockscreen.activities.MainActivity;
import cn.com.jalrenia.lockscreen.adapters.LockScreenTabAdapter;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.FileUtils;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import java.util.ArrayList;

public class MoreLockScreenTab2Fragment extends BaseFragment {
    public static MoreLockScreenTab2Fragment newInstance() {

        Bundle args = new Bundle();

        MoreLockScreenTab2Fragment fragment = new MoreLockScreenTab2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadLockScreenPreview();
    }

    private void loadLockScreenPreview() {
        RecyclerView rcvTab = view.findViewById(R.id.rcv_tab);
        rcvTab.setLayoutManager(new GridLayoutManager(activity, 2));
        // The assignment inside setAdapter keeps a reference to the adapter, which onResume needs
        // in order to replace its list.
        rcvTab.setAdapter(lockScreenAdapter = new LockScreenTabAdapter(activity, new ArrayList<>()) {
            @Override
            public void OnItemClick(int pos) {
                CustomWidgetActivity.start(MoreLockScreenTab2Fragment.this.activity, getLockScreens().get(pos));
            }

            @Override
            public void OnRemove(int pos) {
                // The list never drops below one entry: with only one item left, OnRemove returns
                // without deleting anything.
                if (getLockScreens().size() < 2) {
                    return;
                }
                LockScreen lockScreen = getLockScreens().get(pos);
                Background background = lockScreen.getBackground();
                // Background type 1 refers to a file picked by the user
                if (background != null && background.getBgType() == 1) {
                    String bgUri = background.getBgUri();
                    // Video backgrounds are left on disk; only a non-video background file is
                    // deleted.
                    if (!FileUtils.isVideoFile(MoreLockScreenTab2Fragment.this.getContext(), Uri.parse(bgUri))) {
                        FileUtils.deleteFile(bgUri);
                    }
                }
                LockScreenHelper.deleteLockScreen(lockScreen.getId());
                UiUtils.deleteImageFileFromId(lockScreen.getId());
                // The item is removed from the list before notifyItemRemoved, so the adapter's
                // count already matches the removal when the RecyclerView asks for it.
                getLockScreens().remove(lockScreen);
                notifyItemRemoved(pos);
                // For example, removing position 1 out of two items leaves one item, and row 0 is
                // rebound to reflect that it is now the only entry.
                if (getLockScreens().size() == 1) {
                    notifyItemChanged(0);
                }
            }

            @Override
            public void OnHome(int pos) {
                LockScreen lockScreen = getLockScreens().get(pos);
                // Every stored check image is first reset to ic_check_mark and every stored label
                // is hidden, skipping null map entries. After that, only the entry for the chosen
                // id is marked.
                for (Long aLong : getMapCheck().keySet()) {
                    ImageView imageView = getMapCheck().get(aLong);
                    if (imageView == null) {
                        continue;
                    }
                    imageView.setImageResource(R.drawable.ic_check_mark);
                }
                for (Long aLong : getMapCheck2().keySet()) {
                    TextView textView = getMapCheck2().get(aLong);
                    if (textView == null) {
                        continue;
                    }
                    textView.setVisibility(View.INVISIBLE);
                }
                LockScreenSetting.setLastLockScreen(lockScreen.getId());
                ImageView im = getMapCheck().get(lockScreen.getId());
                TextView tv = getMapCheck2().get(lockScreen.getId());
                if (im != null) {
                    im.setImageResource(R.drawable.ic_accept);
                    // The host activity is cast to MainActivity, and its adapter is refreshed only
                    // when a check image exists for this id.
                    if (((MainActivity) MoreLockScreenTab2Fragment.this.getActivity()).lockScreenAdapter != null) {
                        ((MainActivity) MoreLockScreenTab2Fragment.this.getActivity()).lockScreenAdapter.notifyDataSetChanged();
                    }
                }
                if (tv != null) {
                    tv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the adapter's contents with the current stored list, so lock screens saved or
        // edited elsewhere appear when this tab resumes.
        lockScreenAdapter.setLockScreens(LockScreenHelper.getLockScreens());
    }

    private LockScreenTabAdapter lockScreenAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more_lockscreen_tab;
    }
}
