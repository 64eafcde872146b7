/*
 * A card that inflates content_main into this ConstraintLayout and wires five SettingsItem rows to
 * one onClick, which picks a helper by view id. One helper passes a package name to T.installApp,
 * one opens Feedback, and three open GameSettingDetail with an "html" extra. Two of those pages
 * come from Constant strings, and the about page is built from the app's own label and version
 * name. A card is shown only when the string from T.getSP is exactly "true".
 */
package cn.com.jalrenia.lockscreen.custom_views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.jalrenia.lockscreen.Feedback;
import cn.com.jalrenia.lockscreen.GameSettingDetail;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.util.Constant;
import cn.com.jalrenia.lockscreen.util.T;

public class OtherSettingsView extends ConstraintLayout implements View.OnClickListener {

    private Context mContext;

    private SettingsItem other_apps_island;
    private SettingsItem other_setting_yonghuxieyi,other_setting_yinsi;
    private SettingsItem other_setting_feedback;
    private SettingsItem other_setting_aboutus;

    private CardView other_apps_cv;


    public OtherSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;

       // With attachToRoot true, inflate returns this view itself, so the lookups below search the
       // children just added.
       View view = LayoutInflater.from(mContext).inflate(R.layout.content_main, this, true);
        other_apps_island = view.findViewById(R.id.other_apps_island);
        other_setting_yonghuxieyi = view.findViewById(R.id.other_setting_yonghuxieyi);
        other_setting_yinsi = view.findViewById(R.id.other_setting_yinsi);
        other_setting_feedback = view.findViewById(R.id.other_setting_feedback);
        other_setting_aboutus = view.findViewById(R.id.other_setting_aboutus);
        other_apps_cv = view.findViewById(R.id.other_apps_cv);

        other_apps_island.setOnClickListener(this);
        other_setting_yonghuxieyi.setOnClickListener(this);
        other_setting_yinsi.setOnClickListener(this);
        other_setting_feedback.setOnClickListener(this);
        other_setting_aboutus.setOnClickListener(this);

        String ad = T.getSP(mContext, "AD", "ad", "true");

        // Any value other than exactly "true" hides the card, including a different case such as
        // "True".
        if (ad.equals("true")){
            other_apps_cv.setVisibility(View.VISIBLE);
        }else{
            other_apps_cv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_apps_island:
                island();
                break;
            case R.id.other_setting_yonghuxieyi:
                yonghuxieyi();
                break;
            case R.id.other_setting_yinsi:
                yinsi();
                break;
            case R.id.other_setting_feedback:
                feedback();
                break;
            case R.id.other_setting_aboutus:
                aboutus();
                break;
        }
    }

    public void island() {
        T.installApp(mContext, "cn.com.jalrenia.island");
    }

    public void yonghuxieyi() {
        Intent intent = new Intent(mContext,GameSettingDetail.class);
        // GameSettingDetail reads the page markup from the "html" extra; this page and the next
        // differ only in which Constant string they pass.
        intent.putExtra("html",Constant.yonghuxieyi);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void yinsi() {
        Intent intent = new Intent(mContext,GameSettingDetail.class);
        intent.putExtra("html",Constant.yingsi);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void feedback() {
        Intent intent = new Intent(mContext,Feedback.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void aboutus() {
        // Empty defaults mean that if the package lookup fails, the page still opens with a blank
        // name and version.
        String VersionName = "";
        String appName = "";

        try {
            PackageInfo pi=mContext.getPackageManager().getPackageInfo(mContext.getPackageName() , 0);
            VersionName = pi.versionName;
            // The label comes from labelRes, which resolves the name in the current locale, rather
            // than from a fixed string.
            int labelRes = mContext.getPackageManager().getPackageInfo( mContext.getPackageName() , 0 ).applicationInfo.labelRes ;
            appName = mContext.getResources().getString(labelRes) ;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For a label "Lock" and versionName "1.2", the page begins "<h4>Lock</h4>版本：V1.2" and
        // then shows the fixed contact lines.
        String content = "<h4>"+appName+"</h4>版本：V"+VersionName+"<br>开发商：示例工作室<br>邮箱：contact@mail.example<br>地址：示例路1号";
        Intent intent = new Intent(mContext,GameSettingDetail.class);
        intent.putExtra("html",content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
