package cn.com.jalrenia.lockscreen.utils_model;

import android.content.Context;
import android.content.Intent;

public class PackageManagerUtils {

    /**
     * Launch intent of an installed calculator app, or null when there is none.
     */
    public static Intent getCalculatorIntent(Context context) {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }
}
