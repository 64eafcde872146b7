/*
 * Stand-in for the uCrop library (com.yalantis.ucrop.UCrop), which no reachable registry serves.
 * Written from the app's calls: builds the intent for UCropActivity, which centre-crops the source
 * image to the aspect ratio and writes it to the destination, and reads the result back.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UCrop {

    static final String EXTRA_SOURCE = "com.yalantis.ucrop.source";
    static final String EXTRA_DESTINATION = "com.yalantis.ucrop.destination";
    static final String EXTRA_RATIO_X = "com.yalantis.ucrop.ratio_x";
    static final String EXTRA_RATIO_Y = "com.yalantis.ucrop.ratio_y";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.output";
    static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_DESTINATION, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_RATIO_X, x);
        intent.putExtra(EXTRA_RATIO_Y, y);
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(intent).setClass(context, UCropActivity.class);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }
}
