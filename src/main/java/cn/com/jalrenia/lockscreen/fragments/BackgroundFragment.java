/*
 * Lets the user choose a lock-screen background, either from a three-column grid of built-in
 * wallpapers or from the device's media. Picking a grid item turns its index into a Background,
 * serializes it to JSON with Gson and passes it to CustomWidgetActivity. This fragment is then
 * popped off the back stack. The photo button passes a media-pick intent to the host activity's
 * chooseBg launcher, so that activity handles the result. A help link opens the crop help page.
 */
package cn.com.jalrenia.lockscreen.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.CustomWidgetActivity;
import cn.com.jalrenia.lockscreen.activities.Help;
import cn.com.jalrenia.lockscreen.adapters.BackgroundAdapter;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.utils.Constant;

import com.google.gson.Gson;

public class BackgroundFragment extends BaseFragment {
    public static BackgroundFragment newInstance() {
        Bundle args = new Bundle();

        BackgroundFragment fragment = new BackgroundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_background;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rcvWallpaper = view.findViewById(R.id.rcv_wallpaper);
        // Nested scrolling is turned off so the grid scrolls together with its parent instead of
        // on its own.
        rcvWallpaper.setNestedScrollingEnabled(false);
        rcvWallpaper.setSelected(false);
        rcvWallpaper.setLayoutManager(new GridLayoutManager(activity,3));

        BackgroundAdapter adapter = new BackgroundAdapter(activity){
            @Override
            public void OnItemClick(int position, int index) {
                CustomWidgetActivity.start(BackgroundFragment.this.activity,new Gson().toJson(Background.newBackground(index)));
                BackgroundFragment.this.activity.getSupportFragmentManager().popBackStack();
            }
        };
        rcvWallpaper.setAdapter(adapter);
        view.findViewById(R.id.bt_photo).setOnClickListener(this::customWallpaper);
        view.findViewById(R.id.background_help_crop).setOnClickListener(view1 -> {
            Intent intent=new Intent();
            intent.setClass(getContext(), Help.class);
            intent.putExtra("help_url",Constant.HELP_URL_CROP);
            getContext().startActivity(intent);
        });
    }

    /**
     * Public and taking a View so it can serve as the bt_photo click handler through a method
     * reference.
     */
    public void customWallpaper(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        // The MIME type lists both images and videos, so the picker can return either one.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*,video/*");
        activity.chooseBg.launch(intent);
    }

}
