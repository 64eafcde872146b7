/*
 * Shows a three-column grid of wallpapers listed in the wallpaper.json asset, narrowed by a filter
 * of type and tags that is kept as JSON in shared preferences. The constructor restores the
 * filter, onViewCreated parses the asset into wallpapers and calls updateList, and the filter
 * dialog edits a copy that replaces the filter, rebuilds the grid and is saved only when OK is
 * pressed. Taps on the download button or on a grid item open the downloaded list or a preview;
 * below Android 13 they first need storage permissions. A menu clears Glide's caches.
 */
package cn.com.jalrenia.lockscreen.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.WallpaperPreviewActivity;
import cn.com.jalrenia.lockscreen.adapters.WallpaperAdapter;
import cn.com.jalrenia.lockscreen.models.Wallpaper;
import cn.com.jalrenia.lockscreen.models.WallpaperFilter;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.utils.permission.Func;
import cn.com.jalrenia.lockscreen.utils.permission.PermissionUtil;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperFragment extends BaseFragment {
    /**
     * Tags offered as check boxes in the filter dialog, in this order; the position of each is the
     * index setTagSelected receives, and the default filter selects every one of them.
     */
    private final String[] tags = {"Abstract", "Animal", "Architecture", "Art", "Autumn", "Background", "Beach", "Car", "City", "Color", "Cloud", "Film", "Flower", "Forest", "Gradient", "Mesh", "Light", "Live", "Motion", "Neon", "Nature", "Night", "Ocean", "Place", "Pattern", "Season", "Sky", "Space", "Spring", "Summer", "Travel", "Universe", "Urban", "Water", "Waterfall", "Winter"};

    /**
     * Current filter; only the OK button in showFilter replaces it, and that button also persists
     * it.
     */
    private WallpaperFilter filter;
    /**
     * Entries parsed from the asset in onViewCreated; updateList reads this list but never changes
     * it.
     */
    private ArrayList<Wallpaper> wallpapers;

    public static WallpaperFragment newInstance() {
        Bundle args = new Bundle();
        WallpaperFragment fragment = new WallpaperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the filter through App at construction, so it is set before onViewCreated calls
     * updateList.
     */
    public WallpaperFragment() {
        filter = getFilter();
    }

    public void setFilter(WallpaperFilter filter) {
        // Stores the filter as JSON under key filter in the wall_paper preferences, the same file
        // and key getFilter reads; apply writes in the background.
        App.get().getSharedPreferences("wall_paper", Context.MODE_PRIVATE).edit().putString("filter", new Gson().toJson(filter)).apply();
    }

    private WallpaperFilter getFilter() {
        WallpaperFilter filter = null;
        try {
            // Gson yields null for the empty default string, as when nothing has been saved yet; a
            // malformed value throws and is caught, and both cases fall through to the default
            // below.
            filter = new Gson().fromJson(App.get().getSharedPreferences("wall_paper", Context.MODE_PRIVATE).getString("filter", ""), WallpaperFilter.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (filter == null) {
            // Default is type 0, which excludes no type in updateList, plus every entry of tags,
            // each added once, so a first run shows every wallpaper that carries at least one
            // listed tag.
            filter = new WallpaperFilter(0, new ArrayList<>());
            for (String tag : tags) {
                if (!filter.getTags().contains(tag)) filter.getTags().add(tag);
            }
        }

        return filter;
    }


    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Parsed on each view creation; updateList needs both wallpapers and filter set before it
        // runs.
        wallpapers = getWallpapers();
        updateList();

        v.findViewById(R.id.bt_download).setOnClickListener(new DownloadClickListener());
        v.findViewById(R.id.bt_filter).setOnClickListener(v1 -> showFilter());
        v.findViewById(R.id.bt_more).setOnClickListener(this::showMoreMenu);
    }

    public void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenu().add("Clear disk cache");
        // The menu has a single item, so any click on it clears the caches.
        popupMenu.setOnMenuItemClickListener(this::clearCache);
        popupMenu.show();
    }

    public boolean clearCache(MenuItem menuItem) {
        // The memory cache is cleared on the calling thread and the disk cache on a new thread
        // below; returning false reports the menu click as not consumed.
        Glide.get(activity).clearMemory();

        // This must be called on a background thread
        new Thread(this::clearDiskCacheAsync).start();
        return false;
    }

    /**
     * Runs on the thread started in clearCache, as the comment there requires.
     */
    public void clearDiskCacheAsync() {
        Glide.get(activity).clearDiskCache();
    }

    public void showFilter() {
        Gson gson = new Gson();

        // Deep copy made by a JSON round trip, so the dialog's listeners edit only clone and
        // closing with bt_close leaves filter untouched. Example: unchecking Beach and then
        // closing keeps Beach in filter.
        WallpaperFilter clone = gson.fromJson(gson.toJson(filter), WallpaperFilter.class);

        Dialog dialog = new Dialog(activity, R.style.Dialog95);
        dialog.setContentView(R.layout.dialog_wallpaper_filter);
        dialog.findViewById(R.id.bt_close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The field is replaced before updateList so the grid uses the new choice, then
                // the same object is saved.
                filter = clone;
                updateList();
                setFilter(clone);
            }
        });

        RadioButton radioButtonAll = dialog.findViewById(R.id.rd_0);
        RadioButton radioButtonDynamic = dialog.findViewById(R.id.rd_1);
        RadioButton radioButtonStatic = dialog.findViewById(R.id.rd_2);
        // These run before any listener is attached; for a saved type of 0, 1 or 2 exactly one
        // button starts checked, and any other value leaves all three clear.
        radioButtonAll.setChecked(clone.getType() == 0);
        radioButtonDynamic.setChecked(clone.getType() == 1);
        radioButtonStatic.setChecked(clone.getType() == 2);
        // Each listener records its type and unchecks the other two, so one choice stays selected;
        // the unchecked buttons call their own listeners with false, which do nothing.
        radioButtonAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clone.setType(0);
                    radioButtonDynamic.setChecked(false);
                    radioButtonStatic.setChecked(false);
                }
            }
        });
        radioButtonDynamic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clone.setType(1);
                    radioButtonAll.setChecked(false);
                    radioButtonStatic.setChecked(false);
                }
            }
        });

        radioButtonStatic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clone.setType(2);
                    radioButtonAll.setChecked(false);
                    radioButtonDynamic.setChecked(false);
                }
            }
        });

        // 5 dp converted to pixels, used as padding on every side of each check box.
        int cbMargin = (int) UiUtils.dpToPx(5);
        FlexboxLayout flexboxLayout = dialog.findViewById(R.id.fl_rd_group);
        for (int i = 0; i < tags.length; i++) {
            CheckBox checkBox = new CheckBox(activity);
            checkBox.setLayoutParams(new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
            checkBox.setPadding(cbMargin, cbMargin, cbMargin, cbMargin);
            flexboxLayout.addView(checkBox);
            checkBox.setText(tags[i]);
            // Copy of i for the lambda, which can only capture an effectively final value.
            int finalI = i;
            // The state is set before the listener is attached, so restoring it does not call
            // setTagSelected and add the tag a second time.
            checkBox.setChecked(clone.getTags().contains(tags[i]));
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> setTagSelected(clone, finalI, buttonView, isChecked));
        }

        dialog.show();
    }

    /**
     * Adds or removes tags[i] in the dialog's copy; the listener fires only when the box's state
     * actually changes, so adds and removes alternate for each tag.
     */
    public void setTagSelected(WallpaperFilter clone, int i, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            clone.getTags().add(tags[i]);
        } else {
            clone.getTags().remove(tags[i]);
        }
    }

    /**
     * Rebuilds the grid from wallpapers. An entry is kept when its type is not excluded and at
     * least one of its tags is selected. Type 1 (rd_1, dynamic) drops "static", type 2 (rd_2,
     * static) drops "dynamic", and any other value drops none. An empty tag selection, or a
     * wallpaper with no tags, therefore shows nothing. The view must exist, and each call replaces
     * the layout manager and adapter.
     */
    public void updateList() {
        //Lọc wallpape
        ArrayList<Wallpaper> fWallpapers = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            boolean isTypeOk = true;

            if (filter.getType() == 1 && wallpaper.getType().equals("static")) {
                isTypeOk = false;
            }

            if (filter.getType() == 2 && wallpaper.getType().equals("dynamic")) {
                isTypeOk = false;
            }

            boolean isTagsOk = false;
            // Stops at the first tag found in the selection. Example: an entry tagged Beach and
            // Night passes when either one is selected.
            for (String t : wallpaper.getTag()) {
                if (filter.getTags().contains(t)) {
                    isTagsOk = true;
                    break;
                }
            }

            if (isTypeOk && isTagsOk) {
                fWallpapers.add(wallpaper);
            }
        }

        // A new layout manager and adapter are set on each call; WallpaperItemAdapter sends taps
        // to the preview.
        RecyclerView recyclerView = view.findViewById(R.id.rcv_wallpaper);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        WallpaperAdapter wallpaperAdapter = new WallpaperItemAdapter(activity, fWallpapers);
        recyclerView.setAdapter(wallpaperAdapter);
    }

    private ArrayList<Wallpaper> getWallpapers() {
        ArrayList<Wallpaper> wallpaperArrayList = new ArrayList<Wallpaper>();

        try {
            // Each element needs filename, type, a tag array and integer reward_ads and
            // from_internet; a missing or mistyped field throws, which ends the loop and keeps the
            // entries already added.
            JSONArray jsonArray = new JSONArray(loadJSONFromAsset());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String filename = obj.getString("filename");
                String type = obj.getString("type");

                JSONArray tagJsonArray = obj.getJSONArray("tag");
                // Local array of this entry's own tags, separate from the tags field that the
                // filter dialog uses.
                String[] tags = new String[tagJsonArray.length()];
                for (int j = 0; j < tagJsonArray.length(); j++) {
                    tags[j] = tagJsonArray.getString(j);
                }

                int rewardAds = obj.getInt("reward_ads");
                int fromInternet = obj.getInt("from_internet");

                Wallpaper wallpaper = new Wallpaper(filename, type, tags, rewardAds, fromInternet);
                wallpaperArrayList.add(wallpaper);
            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }

        return wallpaperArrayList;
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getActivity().getAssets().open("wallpaper.json");

            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            // An asset that cannot be read gives null instead of text.
            return null;
        }
        return json;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper;
    }

    public class DownloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // From API 33 the downloaded list opens directly; older versions first request read
            // and write storage and open it only after all of them are granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(activity, WallpaperDownloadedFragment.newInstance());
            } else {
                // The request is stored on the activity with request code 12, the same code the
                // item clicks use.
                activity.mRequestObject = PermissionUtil.with(activity)
                        //Khai báo quền cần xin
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        //Được quền
                        .onAllGranted(new Func() {
                            @Override
                            public void call() {
                                add(activity, WallpaperDownloadedFragment.newInstance());
                            }
                        }).ask(12);
            }
        }
    }

    public class WallpaperItemAdapter extends WallpaperAdapter {

        /**
         * Created by updateList with the filtered list.
         */
        WallpaperItemAdapter(Activity activity, ArrayList<Wallpaper> wallpaperArrayList) {
            super(activity, wallpaperArrayList);
        }

        @Override
        public void OnItemClick(int position, Wallpaper wallpaper) {
            // Same permission gate as DownloadClickListener, leading to the preview of the tapped
            // wallpaper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                WallpaperPreviewActivity.start(WallpaperFragment.this.activity, wallpaper);
            } else {
                WallpaperFragment.this.activity.mRequestObject = PermissionUtil.with(WallpaperFragment.this.activity)
                        //Khai báo quền cần xin
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        //Được quền
                        .onAllGranted(new Func() {
                            @Override
                            public void call() {
                                WallpaperPreviewActivity.start(WallpaperFragment.this.activity, wallpaper);
                            }
                        }).ask(12);
            }
        }
    }
}
