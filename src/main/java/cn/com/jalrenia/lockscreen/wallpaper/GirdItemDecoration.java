/*
 * Pads each RecyclerView item by a fixed space on the left, right and bottom, and on top only for
 * the item at layout position 0.
 */
package cn.com.jalrenia.lockscreen.wallpaper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GirdItemDecoration extends RecyclerView.ItemDecoration {
    private int space = 0;

    public GirdItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // Top margin only for the first item
        if (parent.getChildLayoutPosition(view) == 0) {
            // With several columns, the other items in the first row still get no top gap, and
            // neighbours are separated by twice the space.
            outRect.top = space;
        } else {
            outRect.top = 0;
        }
    }
}
