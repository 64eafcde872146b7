/*
 * Lists downloaded wallpapers from WallpaperUtils.getAllFileDownloaded in a three-column grid so
 * the user can pick one. A tap turns the wallpaper into its File, passes it to the Task set with
 * setFileTask when there is one, and pops the back stack; below Android 13 this happens only after
 * read and write storage permissions are granted. setFileTask returns this so it can be chained
 * onto newInstance before the fragment is added.
 */
package cn.com.jalrenia.lockscreen.fragments;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.adapters.WallpaperAdapter;
import cn.com.jalrenia.lockscreen.models.Wallpaper;
import cn.com.jalrenia.lockscreen.utils.WallpaperUtils;
import cn.com.jalrenia.lockscreen.utils.permission.Func;
import cn.com.jalrenia.lockscreen.utils.permission.PermissionUtil;

import java.io.File;
import java.util.ArrayList;

public class WallpaperLockScreenFragment extends BaseFragment {
    /**
     * Receiver of the chosen file; it is set only through setFileTask, not the arguments bundle,
     * and when it is null a tap just closes the screen.
     */
    private Task<File> fileTask;

    public static WallpaperLockScreenFragment newInstance() {
        Bundle args = new Bundle();
        WallpaperLockScreenFragment fragment = new WallpaperLockScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public WallpaperLockScreenFragment setFileTask(Task<File> fileTask) {
        this.fileTask = fileTask;
        return this;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The list is read only when the view is created, so files downloaded later appear once
        // the view is created again.
        updateList();
    }

    private void updateList() {
        ArrayList<Wallpaper> wallpaperArrayList = WallpaperUtils.getAllFileDownloaded();
        RecyclerView recyclerView = view.findViewById(R.id.rcv_wallpaper);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(activity, wallpaperArrayList) {
            @Override
            public void OnItemClick(int position, Wallpaper wallpaper) {
                // From API 33 no permission is asked; the callback runs before popBackStack
                // removes this screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (fileTask != null) {
                        fileTask.callback(WallpaperUtils.getFile(wallpaper));
                    }
                    WallpaperLockScreenFragment.this.activity.getSupportFragmentManager().popBackStack();
                } else {
                    // Request code 12, as in WallpaperFragment; the same callback and pop run only
                    // once every permission is granted.
                    WallpaperLockScreenFragment.this.activity.mRequestObject = PermissionUtil.with(WallpaperLockScreenFragment.this.activity)
                            //Khai báo quền cần xin
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            //Được quền
                            .onAllGranted(new Func() {
                                @Override
                                public void call() {
                                    if (fileTask != null) {
                                        fileTask.callback(WallpaperUtils.getFile(wallpaper));
                                    }
                                    WallpaperLockScreenFragment.this.activity.getSupportFragmentManager().popBackStack();
                                }
                            }).ask(12);
                }

            }
        };
        recyclerView.setAdapter(wallpaperAdapter);
    }

    @Override
    protected int getLayoutId() {
        // Uses the downloaded-wallpapers layout, which must contain rcv_wallpaper for updateList.
        return R.layout.fragment_wallpaper_downloaded;
    }
}
