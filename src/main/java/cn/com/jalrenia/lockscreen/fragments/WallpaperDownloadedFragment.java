/*
 * Shows the wallpapers returned by WallpaperUtils.getAllFileDownloaded in a three-column grid and
 * opens a preview of the tapped one. On API 33 (TIRAMISU) and above, the preview opens directly.
 * Below that level, the fragment first requests read and write external storage permissions and
 * opens the preview from the onAllGranted callback.
 */
package cn.com.jalrenia.lockscreen.fragments;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.WallpaperPreviewActivity;
import cn.com.jalrenia.lockscreen.adapters.WallpaperAdapter;
import cn.com.jalrenia.lockscreen.models.Wallpaper;
import cn.com.jalrenia.lockscreen.utils.WallpaperUtils;
import cn.com.jalrenia.lockscreen.utils.permission.Func;
import cn.com.jalrenia.lockscreen.utils.permission.PermissionUtil;

import java.util.ArrayList;

public class WallpaperDownloadedFragment extends BaseFragment {
    public static WallpaperDownloadedFragment newInstance() {

        Bundle args = new Bundle();

        WallpaperDownloadedFragment fragment = new WallpaperDownloadedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateList();
    }

    private void updateList() {
        // The list is read only here, and updateList runs only from onViewCreated, so files
        // downloaded later appear only after the view is created again.
        final ArrayList<Wallpaper> walls = WallpaperUtils.getAllFileDownloaded();
        RecyclerView rcvWallpaper = view.findViewById(R.id.rcv_wallpaper);
        rcvWallpaper.setLayoutManager(new GridLayoutManager(activity, 3));
        rcvWallpaper.setAdapter(new WallpaperAdapter(activity, walls) {
            @Override
            public void OnItemClick(int pos, Wallpaper wallpaper) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    WallpaperPreviewActivity.start(WallpaperDownloadedFragment.this.activity, wallpaper);
                } else {
                    // The request object is stored in the host activity's mRequestObject field.
                    // ask(12) issues the request with request code 12, and the Func passed to
                    // onAllGranted starts the preview with the wallpaper captured from this click.
                    WallpaperDownloadedFragment.this.activity.mRequestObject = PermissionUtil.with(WallpaperDownloadedFragment.this.activity).request(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onAllGranted(new Func() {
                                @Override
                                public void call() {
                                    WallpaperPreviewActivity.start(WallpaperDownloadedFragment.this.activity, wallpaper);
                                }
                            }).ask(12);
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper_downloaded;
    }
}
