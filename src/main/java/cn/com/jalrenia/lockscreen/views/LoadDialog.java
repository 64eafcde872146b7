/*
 * Builds a dialog in the Translucent style from dialog_loading, then uses Glide to load
 * loading_gif into its img_loading view.
 */
package cn.com.jalrenia.lockscreen.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import cn.com.jalrenia.lockscreen.R;

import com.bumptech.glide.Glide;

public class LoadDialog extends Dialog {
    public LoadDialog(Context context) {
        super(context, R.style.Translucent);
        setContentView(R.layout.dialog_loading);

        // This must come after setContentView, or findViewById finds no img_loading.
        Glide.with(context).load(R.drawable.loading_gif).into((ImageView) findViewById(R.id.img_loading));
    }

}
