package com.yalantis.ucrop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCropActivityTest {

    /** A 400x300 picture cropped to 9:16 keeps its full height: 169x300, written to dst. */
    @Test
    public void cropWritesDestinationAtTheRequestedRatio() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File src = new File(context.getCacheDir(), "src.png");
        File dst = new File(context.getFilesDir(), "bg_1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(src)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity activity = Robolectric.buildActivity(UCropActivity.class,
                UCrop.of(Uri.fromFile(src), Uri.fromFile(dst)).withAspectRatio(9, 16).getIntent(context)).setup().get();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Uri.fromFile(dst), UCrop.getOutput(shadow.getResultIntent()));
        Bitmap out;
        try (FileInputStream in = new FileInputStream(dst)) {
            out = BitmapFactory.decodeStream(in);
        }
        assertEquals(169, out.getWidth());
        assertEquals(300, out.getHeight());
    }
}
