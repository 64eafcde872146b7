/*
 * Launch screen that starts a zoom animation behind an edge-to-edge, transparent status bar and
 * shows the user agreement and privacy dialog until the user accepts it. Accepting stores the
 * consent and calls getServerIsAd, and so does any later launch that finds consent already stored.
 * getServerIsAd initialises the App and, on a background thread, picks a server address by the
 * manifest's "UMENG_CHANNEL" value, reads an ad switch from the reply and stores it. It then posts
 * message 0 to a main-thread Handler, which leads to jump(), opening MainActivity and closing the
 * splash. Declining closes the activity without storing anything.
 */
package cn.com.jalrenia.lockscreen.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.FindYouHttpPost;
import cn.com.jalrenia.lockscreen.utils.T;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    private final static String TAG = "SplashActivity";

    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3000;
    private String mCodeId = Constant.TT_SPLASH_SID;
    private RelativeLayout container;

    static App app;
    static Context self;

    /**
     * Set at the end of each onResume and cleared in onPause; jump() runs from onResume only when
     * the flag is still set on entry.
     */
    boolean isGoToHome = false;

    //true表示开屏广告是半屏,false表示开屏广告是全屏
    boolean mIsHalfSize = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        self = this;
        app = (App)this.getApplication();

        //透明状态栏
        Window window = getWindow();
        // The layout flags let the content draw under the status bar, and the transparent color
        // keeps the splash image visible behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//需要设置这个flag contentView才能侵入statusBar

        window.setStatusBarColor(Color.TRANSPARENT);

        //隐私政策优先弹窗提示
        initYingSiDialog(self);

        // The animation starts whether or not the dialog appears, so it plays behind the dialog.
        ImageView image = findViewById(R.id.splash_bg);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoon_in);
        image.startAnimation(animation);

    }
    //初始化视图
    public void initView() {
        container = this.findViewById(R.id.splash_container);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isGoToHome) {
            jump();
        }

        isGoToHome = true;
    }
    @Override
    protected void onPause() {
        super.onPause();

        isGoToHome = false;
    }
    /**
     * The fade pair replaces the default transition. finish() removes the splash from the back
     * stack, so back from MainActivity does not return here.
     */
    private void jump() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        finish();
    }
    
    /**
     * Reached only after consent is stored, either from the dialog's positive button or from
     * initYingSiDialog when consent was already given. App.appInit therefore never runs before the
     * user agrees.
     */
    public void getServerIsAd(){

        App.appInit(self);

        initView();

        // The HTTP request runs off the main thread, where Android refuses network access.
        Thread thread = new Thread() {
            public void run() {

                try {
                    //拿去当前的信息
                    PackageInfo pInfo = self.getPackageManager().getPackageInfo(self.getPackageName(), 0);
                    // The installed version code is compared with the server's "noadvalue" below.
                    int vcode = pInfo.versionCode;

                    //按渠道选择服务端地址
                    String providerid = "";

                    try {
                        ApplicationInfo appInfo = self.getPackageManager()
                                .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        // If the manifest has no meta-data, or the lookup fails, the exception is
                        // caught and providerid stays "", so the default server URL is used.
                        providerid = appInfo.metaData.getString("UMENG_CHANNEL");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each known channel ("oppo", "vivo", "huawei", "xiaomi", "honor") selects its
                    // own server address; any other value keeps APP_SERVER_URL.
                    String tmpurl = Constant.APP_SERVER_URL;

                    if("oppo".equals(providerid)){
                        tmpurl = Constant.APP_SERVER_URL_OPPO;
                    }else if("vivo".equals(providerid)){
                        tmpurl = Constant.APP_SERVER_URL_VIVO;
                    }else if("huawei".equals(providerid)){
                        tmpurl = Constant.APP_SERVER_URL_HUAWEI;
                    }else if("xiaomi".equals(providerid)){
                        tmpurl = Constant.APP_SERVER_URL_XIAOMI;
                    }else if("honor".equals(providerid)){
                        tmpurl = Constant.APP_SERVER_URL_HONOR;
                    }

                    // A null result skips the block, leaving any previously stored "AD" value
                    // unchanged.
                    JSONObject jsonobj = FindYouHttpPost.get(tmpurl);

                    if(jsonobj != null){
                        int noadvalue = T.intValue(jsonobj.optString("noadvalue"),0);
                        String ad = jsonobj.optString("ad");
                        // Example: the reply has ad "true" and noadvalue "5". Version code 5
                        // stores "false" and version code 6 stores "true". An ad value such as
                        // "false" stores "false", and a blank ad stores nothing.
                        if (!T.isBlank(ad)){
                            if ("true".equals(ad)){
                                if (vcode == noadvalue) {
                                    T.putSP(self, "AD", "ad", "false");
                                }else{
                                    T.putSP(self, "AD", "ad", "true");
                                }
                            }else{
                                T.putSP(self, "AD", "ad", "false");
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The message is sent after the try block, so the splash moves on even when the
                // request or parsing throws.
                handler.sendEmptyMessage(0);
            }
        };

        thread.start();
    }
    
    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and can start activities.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {

            if(msg.what == 0){

                howToShowSplash();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Every message 0 leads straight to jump(); nothing waits for an ad here.
     */
    public void howToShowSplash() {


        //直接跳转主类
        jump();//goto home


    }

    public void loadTTSplashAd(){
    }
    public void initYingSiDialog(Context self){

        // The dialog is shown only when T.getSP returns the string "false". Any other stored value
        // skips straight to getServerIsAd.
        String isAgree = T.getSP(self,"IS_AGREE_YINGSI","is_agree_yingsi","false");

        if(isAgree.equals("false")) {

            MDDialog mdDialog2 = new MDDialog.Builder(self)
                    .setContentView(R.layout.dialog_yingsi)//内容区域View
                    //操作View
                    .setContentViewOperator(new MDDialog.ContentViewOperator() {
                        @Override
                        public void operate(final Dialog dialog, View contentView) {
                            dialog.setCancelable(false);// 默认可点击外侧或按返回键取消。这里设为false，要求必须点击右下角按钮才能关闭。
                            TextView contentTxt = contentView.findViewById(R.id.dialog_yingsi_txt); // 内容区域

                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            // The builder holds the same string resource that appContent reads
                            // below, so offsets found in appContent line up with the builder text.
                            builder.append(getString(R.string.yinsi_dialog_content));

                            // Tapping the user-agreement text opens GameSettingDetail with that
                            // title and the Constant.yonghuxieyi HTML. The privacy span below does
                            // the same with Constant.yinsi.
                            ClickableSpan clickableSpanYH = new ClickableSpan() {
                                @Override
                                public void onClick(View view) {

                                    Intent intent = new Intent();
                                    intent.setClass(self, GameSettingDetail.class);
                                    intent.putExtra("title",getString(R.string.yonghuxieyi));
                                    intent.putExtra("html", Constant.yonghuxieyi);
                                    self.startActivity(intent);

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#3698fd"));
                                    ds.setUnderlineText(false);
                                    ds.bgColor = Color.parseColor("#FFFFFF");
                                }
                            };
                            ClickableSpan clickableSpanYS = new ClickableSpan() {
                                @Override
                                public void onClick(View view) {

                                    Intent intent = new Intent();
                                    intent.setClass(self, GameSettingDetail.class);
                                    intent.putExtra("title",getString(R.string.yinsi));
                                    intent.putExtra("html", Constant.yinsi);
                                    self.startActivity(intent);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#3698fd"));
                                    ds.setUnderlineText(false);
                                    ds.bgColor = Color.parseColor("#FFFFFF");
                                }
                            };
                            String appContent = getString(R.string.yinsi_dialog_content);

                            // Each span's end is its start plus the length of the resource text it
                            // covers. For example, a phrase starting at index 10 with length 6
                            // covers characters 10 to 15.
                            int startIndexYH = appContent.indexOf(getString(R.string.yonghuxieyi)); // 开始点
                            int endIndexYH = startIndexYH + getString(R.string.yonghuxieyi).length(); // 结束点
                            int startIndexYS = appContent.indexOf(getString(R.string.yinsi)); // 开始点
                            int endIndexYS = startIndexYS + getString(R.string.yinsi).length(); // 结束点

                            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a
                            // span stays outside it.
                            builder.setSpan(clickableSpanYH, startIndexYH, endIndexYH, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(clickableSpanYS, startIndexYS, endIndexYS, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // 必须设置setMovementMethod，否则无法响应点击效果。
                            contentTxt.setMovementMethod(LinkMovementMethod.getInstance());

                            contentTxt.setText(builder);

                        }

                    })
                    .setTitle("用户协议和隐私政策") // 标题
                    .setNegativeButton("暂不使用", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                        }
                    })
                    .setPositiveButton("同意使用", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                        }
                    }) // 右下角按钮
                    .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View clickedView, View contentViewHolder) {
                            // Consent is stored before getServerIsAd runs, so every later launch
                            // skips this dialog.
                            dialog.dismiss();

                            T.putSP(self, "IS_AGREE_YINGSI", "is_agree_yingsi", "true");
                            getServerIsAd();

                        }

                    })
                    .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View clickedView, View contentViewHolder) {
                            // Declining stores nothing, so the dialog appears again on the next
                            // launch.
                            dialog.dismiss();

                            finish();

                        }

                    })
                    .setWidthMaxDp(600)//定义Dialog布局的最大宽度（单位dp）
                    .setShowTitle(true)//是否显示标题栏
                    .setShowButtons(true)//是否显示右下角按钮的区域
                    .setCancelable(false)
                    .setPrimaryTextColor(this.getColor(R.color.colorAccent))

                    //定义Dialog背景的圆角半径（单位dp）
                    .setBackgroundCornerRadius(24)
                    .create();//创建
            mdDialog2.show();
        }else{
            // Consent is already on record, so loading continues with no dialog.
            getServerIsAd();
        }
    }
}
