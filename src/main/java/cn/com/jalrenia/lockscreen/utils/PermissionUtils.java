/*
 * Checks runtime permissions for reading storage, reading and writing storage, and fine location.
 * When one is missing, it shows an explanatory dialog whose confirm button requests it. Each check
 * returns true when nothing needs asking and false when the dialog was shown. The request's
 * outcome arrives later in the activity's onRequestPermissionsResult, under the request codes
 * declared here. The context must be an Activity, because the confirm handler casts it. The
 * storage checks are skipped from Android 11 on, but the location check runs on every version.
 */
package cn.com.jalrenia.lockscreen.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.lockscreen.R;

public class PermissionUtils {
    //权限申请码
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Location uses its own code, 5, distinct from the code both storage checks share, so the
     * result callback can tell the two apart.
     */
    public static final int REQUEST_ACCESS_FINE_LOCATION = 5;
    //权限列表
    public static String[] PERMISSIONS_STORAGE_READ = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * The two entries are checked one by one below, and the whole array is requested together.
     */
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] PERMISSIONS_ACCESS_FINE_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    /**
     * 检查存储读权限
     */
    public static boolean checkStorageReadPermission(final Context context) {
        // Stays true unless the dialog is shown, so on API R and above, or when the permission is
        // already granted, the caller can proceed at once.
        boolean isCheckAndroidM = true;
        // Android 11 及以上不需要申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //检查权限状态
            int permission = ActivityCompat.checkSelfPermission(context,
                    PERMISSIONS_STORAGE_READ[0]);
            // Only a missing grant shows the dialog. The request itself waits for the user's
            // confirm tap, so this method never blocks.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                //没有授权，请求授权，手动用户选择是否授权
                //创建弹出对话框提醒用户
                new MDDialog.Builder(context)
                        .setContentView(R.layout.dialog_update)
                        .setTitle(R.string.tips)
                        .setIcon(R.mipmap.tip)
                        .setContentViewOperator(new MDDialog.ContentViewOperator() {
                            // Fills the shared dialog layout's text view with the storage-read
                            // explanation.
                            @Override
                            public void operate(Dialog dialog, View contentView) {
                                ((TextView) contentView.findViewById(R.id.dialog_update_txt)).setText(R.string.permissions_stoage_read);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            // The plain click listeners do nothing. The multi-click listeners
                            // below handle dismissing and requesting.
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View button, View contentView) {
                                // Cancelling only closes the dialog. No request is made, and the
                                // earlier false return stands.
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View button, View contentView) {
                                // The cast below throws ClassCastException if this check was given
                                // a context that is not an Activity, such as the application
                                // context.
                                dialog.dismiss();
                                //没有授权，请求授权，手动用户选择是否授权
                                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_STORAGE_READ, REQUEST_EXTERNAL_STORAGE);
                            }
                        })
                        .setPrimaryTextColor(0xff3ED2C4)
                        .setWidthMaxDp(600)
                        .setShowTitle(true)
                        .setShowButtons(true)
                        .create()
                        .show();
                // False tells the caller to wait, because the permission is not granted yet and
                // may never be.
                isCheckAndroidM = false;
            } else {
                // Reached on Android 6 to 10 when the permission is already held, and the method
                // then returns true.
                Log.i("TAG1", "Android 6.0以上，11以下，当前已有权限");
            }
        }
        return isCheckAndroidM;
    }


    /**
     * 检查存储读写权限
     */
    public static boolean checkStoragePermission(final Context context) {
        // Follows the same flow as the read check, but both read and write must be granted. If
        // either is missing, the dialog is shown and the pair is requested.
        boolean isCheckAndroidM = true;
        // Android 11 及以上不需要申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //检查权限状态
            int permission = ActivityCompat.checkSelfPermission(context,
                    PERMISSIONS_STORAGE[0]);
            int permission1 = ActivityCompat.checkSelfPermission(context,
                    PERMISSIONS_STORAGE[1]);
            // For example, with read granted and write denied, the OR is true, so the dialog
            // appears and both permissions are requested.
            if (permission != PackageManager.PERMISSION_GRANTED
                    || permission1 != PackageManager.PERMISSION_GRANTED) {
                //没有授权，请求授权，手动用户选择是否授权
                //创建弹出对话框提醒用户
                new MDDialog.Builder(context)
                        .setContentView(R.layout.dialog_update)
                        .setTitle(R.string.tips)
                        .setIcon(R.mipmap.tip)
                        .setContentViewOperator(new MDDialog.ContentViewOperator() {
                            @Override
                            public void operate(Dialog dialog, View contentView) {
                                ((TextView) contentView.findViewById(R.id.dialog_update_txt)).setText(R.string.permissions_stoage_read_write);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View button, View contentView) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View button, View contentView) {
                                // Uses the same request code as the read-only check, so the
                                // result's permission array is what tells the two requests apart.
                                dialog.dismiss();
                                //没有授权，请求授权，手动用户选择是否授权
                                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                            }
                        })
                        .setPrimaryTextColor(0xff3ED2C4)
                        .setWidthMaxDp(600)
                        .setShowTitle(true)
                        .setShowButtons(true)
                        .create()
                        .show();
                // Stays false for this call. A later call returns true only once both permissions
                // have been granted.
                isCheckAndroidM = false;
            } else {
                Log.i("TAG1", "Android 6.0以上，11以下，当前已有权限");
            }
        }
        return isCheckAndroidM;
    }


    /**
     * 检查位置信息权限
     */
    public static boolean checkFineLocationPermission(final Context context) {
        // Has no version gate, so location is checked on every Android version this code runs on.
        boolean isCheckAndroidM = true;
        //检查权限状态
        int permission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //没有授权，请求授权，手动用户选择是否授权
            //创建弹出对话框提醒用户
            new MDDialog.Builder(context)
                    .setContentView(R.layout.dialog_update)
                    .setTitle("提示")
                    .setIcon(R.mipmap.tip)
                    .setContentViewOperator(new MDDialog.ContentViewOperator() {
                        // Fills the shared dialog layout's text view with a literal message
                        // instead of a string resource.
                        @Override
                        public void operate(Dialog dialog, View contentView) {
                            ((TextView) contentView.findViewById(R.id.dialog_update_txt)).setText("请开启位置访问权限，否则无法正常使用该功能！");
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View button, View contentView) {
                            // Cancelling only closes the dialog, leaving location ungranted and
                            // the false return in place.
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View button, View contentView) {
                            // Requests fine location under code 5, so its result is handled apart
                            // from the storage results.
                            dialog.dismiss();
                            //没有授权，请求授权，手动用户选择是否授权
                            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_ACCESS_FINE_LOCATION, REQUEST_ACCESS_FINE_LOCATION);
                        }
                    })
                    .setPrimaryTextColor(0xff3ED2C4)
                    .setWidthMaxDp(600)
                    .setShowTitle(true)
                    .setShowButtons(true)
                    .create()
                    .show();
            // False means the dialog is up and location is not granted yet.
            isCheckAndroidM = false;
        } else {
            // Reached whenever location is already held, on any version, and the method then
            // returns true.
            Log.i("TAG1", "Android 6.0以上，11以下，当前已有权限");
        }
        return isCheckAndroidM;
    }


}
