/*
 * Converts density-independent pixel values to physical pixels using the display density from a
 * Context's resources.
 */
package com.jalrenia.liquidglass;

import android.content.Context;

public class AndroidUtilities {
      public static float dp2px(final Context context,final float dp) {
        // A zero input returns before the context is read, so a null context only fails for
        // nonzero values.
        if(dp==0f){
            return 0f;
        }
        // For example, 10 dp at density 2.0 gives 20 px.
        float px = dp * context.getResources().getDisplayMetrics().density;
        return px;
    }
}
