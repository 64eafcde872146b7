/*
 * Drives an account and membership screen that signs users in through WeChat, stores the account
 * in Parse and sells membership through WeChat Pay. Sign-in and payment both leave the app:
 * login() and pay() send requests to WeChat, and their results come back as values in shared
 * preferences (a temporary login code, a prepay id, an order number). onResume picks these up
 * through genAccountFromWxLogin and refreshAccount. The signed-in account is kept in step in three
 * places: the Parse server object, a pinned copy in the Parse local datastore, and its object id
 * under the ACCOUNT_ID preference, with cur_local_account holding the loaded object. A background
 * task started in onStart fetches the merchant id that pay() and queryOrder() need.
 */
package cn.com.jalrenia.lockscreen.account;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.GameSettingDetail;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.FindYouHttpPost;
import cn.com.jalrenia.lockscreen.utils.StatusBarUtils;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.wxapi.pay.bean.OrderQueryInfo;
import cn.com.jalrenia.lockscreen.wxapi.pay.bean.OrderQueryResultInfo;
import cn.com.jalrenia.lockscreen.wxapi.pay.bean.OrederSendInfo;
import cn.com.jalrenia.lockscreen.wxapi.pay.bean.PrepayIdInfo;
import cn.com.jalrenia.lockscreen.wxapi.pay.common.NetWorkFactory;
import cn.com.jalrenia.lockscreen.wxapi.pay.utils.WXpayUtils;
import cn.com.jalrenia.lockscreen.wxapi.pay.utils.XmlUtil;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.thoughtworks.xstream.XStream;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Activity holding the account panel, the two selectable price rows and the support entry, with
 * one instance reachable through the static self.
 */
public class AccountCenter extends Activity {
    /**
     * Set in onCreate to the newest instance and never cleared. Callbacks and the onStart thread
     * use it as the Context for toasts, preferences and intents.
     */
    public static AccountCenter self = null;
    /**
     * Application object cast in onCreate; being static, it is shared by every instance.
     */
    static App app;
    /**
     * Account loaded from the local datastore by refreshAccount, or null when nobody is signed in
     * or the load failed. The pay, refresh, contact and delete actions check it first, and
     * genAccountFromWxPay changes and saves it in place.
     */
    ParseObject cur_local_account = null;
    CircleImageView account_info_head;
    RelativeLayout account_info_yinsi_rl;
    RelativeLayout account_vip_pay_rl;
    LinearLayout account_info_login_ll;
    RelativeLayout account_info_login_rl;
    LinearLayout account_info_detail_ll;
    LinearLayout account_info_detail_vip_ll;
    LinearLayout account_contactus_ll;
    TextView account_info_login_yinsi;
    TextView account_info_detail_nickname;
    TextView account_info_detail_vip;
    TextView account_info_detail_expire;
    TextView account_vip_money_1_yuanjia;
    TextView account_vip_pay_rl_txt;
    RelativeLayout account_vip_money_1_rl;
    RelativeLayout account_vip_money_2_rl;
    RelativeLayout account_vip_money_3_rl;
    RelativeLayout account_vip_money_4_rl;
    Button account_logout_ll_contactus;
    Button account_logout_ll_logout;
    Button account_logout_ll_del;
    /**
     * Selected plan. Only 1 and 2 are ever assigned: 1 and 2 by the row listeners in genMoneyId,
     * and 1 or 2 by queryOrder from the paid amount. genAccountFromWxPay grants permanent
     * membership for 1 and a timed one for any other value.
     */
    int cur_money_id = 1;
    CheckBox account_info_login_cb;
    TextView account_huiyuanxieyi;
    /**
     * Created in regToWx and static, so login, pay and the refresh receiver all use whichever
     * instance registered last.
     */
    public static IWXAPI wx_api;
    
    
    /**
     * Icon turned one full revolution over one second when the membership row is tapped.
     */
    ImageView account_info_detail_vip_refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_center);
        // self is assigned before any view or listener code, because the anonymous listeners
        // created below use it as their Context.
        self = this;
        app = ((App) this.getApplication());
        // The splash sets Parse up, but the lock screen service also opens this page without it
        App.initParseServer(this);

        StatusBarUtils.setupTitleBar(this, R.id.account_center_title_rl, 0);

        // initView must run first: initListener, genMoneyId and every later method read the view
        // fields it fills, and those fields stay null until it runs.
        initView();
        initListener();
        //生成会员id
        genMoneyId();
        
        // login and pay read wx_api, so the API object must exist before any button on the screen
        // can be used.
        regToWx();

        //第一次提示用户点击客服获取帮助
        kefuLightGuide();

    }

    /**
     * Only looks up views. If a layout id is missing, its field stays null and the first use of
     * that field throws.
     */
    public void initView() {

        account_info_head = findViewById(R.id.account_info_head);
        account_info_login_rl = findViewById(R.id.account_info_login_rl);
        account_info_yinsi_rl = findViewById(R.id.account_info_yinsi_rl);
        account_vip_pay_rl = findViewById(R.id.account_vip_pay_rl);

        account_info_login_ll = findViewById(R.id.account_info_login_ll);
        account_info_detail_ll = findViewById(R.id.account_info_detail_ll);
        account_info_detail_vip_ll = findViewById(R.id.account_info_detail_vip_ll);
        account_contactus_ll = findViewById(R.id.account_contactus_ll);

        account_info_login_yinsi = findViewById(R.id.account_info_login_yinsi);
        account_info_detail_nickname = findViewById(R.id.account_info_detail_nickname);
        account_info_detail_vip = findViewById(R.id.account_info_detail_vip);
        account_info_detail_expire = findViewById(R.id.account_info_detail_expire);
        account_vip_money_1_yuanjia = findViewById(R.id.account_vip_money_1_yuanjia);
        account_vip_pay_rl_txt = findViewById(R.id.account_vip_pay_rl_txt);
        account_vip_money_1_rl = findViewById(R.id.account_vip_money_1_rl);
        account_vip_money_2_rl = findViewById(R.id.account_vip_money_2_rl);
        account_vip_money_3_rl = findViewById(R.id.account_vip_money_3_rl);
        account_vip_money_4_rl = findViewById(R.id.account_vip_money_4_rl);
        account_logout_ll_contactus = findViewById(R.id.account_logout_ll_contactus);
        account_logout_ll_logout = findViewById(R.id.account_logout_ll_logout);
        account_logout_ll_del = findViewById(R.id.account_logout_ll_del);
        account_info_login_cb = findViewById(R.id.account_info_login_cb);
        account_huiyuanxieyi = findViewById(R.id.account_huiyuanxieyi);
        account_info_detail_vip_refresh = findViewById(R.id.account_info_detail_vip_refresh);

    }

    /**
     * Wires the clickable agreement texts and the buttons. Each agreement link opens
     * GameSettingDetail, passing a title and an HTML constant as extras.
     */
    public void initListener() {

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("同意《用户协议》和《隐私政策》");
        ClickableSpan clickableSpan_user_agreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("title", getString(R.string.yonghuxieyi));
                intent.putExtra("html", Constant.yonghuxieyi);
                self.startActivity(intent);


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ffffff"));
            }
        };
        ClickableSpan clickableSpan_yinsi = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("title", getString(R.string.yinsi));
                intent.putExtra("html", Constant.yinsi);
                self.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ffffff"));
            }
        };
        // Span offsets count characters of the text above. In 同意《用户协议》和《隐私政策》 the first 《 sits at
        // index 2, so 3 to 7 covers the four characters 用户协议 and 10 to 14 covers 隐私政策, leaving the
        // brackets unlinked. Any change to the text needs new offsets.
        style.setSpan(clickableSpan_user_agreement, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan_yinsi, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the spans receive taps; without it they are only drawn in the
        // link colour.
        account_info_login_yinsi.setMovementMethod(LinkMovementMethod.getInstance());
        account_info_login_yinsi.setText(style);

        SpannableStringBuilder style2 = new SpannableStringBuilder();
        style2.append("开通会员即表示同意《会员协议》");
        ClickableSpan clickableSpan_huiyuan = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("title", getString(R.string.huiyuanxieyi));
                intent.putExtra("html", Constant.huiyuanxieyi);
                self.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#656565"));
                ds.setUnderlineText(false);
            }

        };
        // Here the brackets are part of the link. In 开通会员即表示同意《会员协议》 the opening bracket is at
        // index 9 and the closing one at 14, so the end offset 15 includes it.
        style2.setSpan(clickableSpan_huiyuan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        account_huiyuanxieyi.setMovementMethod(LinkMovementMethod.getInstance());
        account_huiyuanxieyi.setText(style2);


        // Tapping pay with no account shakes the login panel instead. The button is disabled
        // before pay() runs. Every early return in pay() and its failure callbacks enable it
        // again, and genAccountFromWxPay also re-enables it whenever refreshAccount redraws.
        account_vip_pay_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cur_local_account == null) {
                    YoYo.with(Techniques.Shake).duration(1000).playOn(account_info_login_ll);
                    Toast.makeText(self, "请先登陆！", Toast.LENGTH_SHORT).show();
                    return;
                }
                account_vip_pay_rl.setEnabled(false);
                pay();
            }
        });

        account_logout_ll_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        account_logout_ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delAccountDialog();

            }
        });

        // Manual refresh: spins the icon and runs the order query with tips on, so the user gets a
        // toast on every outcome of the query.
        account_info_detail_vip_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cur_local_account != null) {
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(account_info_detail_vip_refresh, "rotation", 0f, 360f);
                    rotation.setDuration(1000);
                    rotation.start();
                    queryOrder(true);
                } else {
                    Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
                }

            }
        });

        // The first tap asks for confirmation, and only the confirm button records "true" under
        // IS_CONTACT_US before opening the chat. Cancel or dismissal leaves the flag at "false",
        // so the dialog appears again on the next tap.
        account_contactus_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String is_contact_us = T.getSP(self, "IS_CONTACT_US", "is_contact_us", "false");
                if ("false".equals(is_contact_us)) {
                    new MDDialog.Builder(self)
                            .setContentView(R.layout.dialog_update)
                            .setIcon(R.mipmap.tip)
                            .setTitle(R.string.tips)
                            .setContentViewOperator(new MDDialog.ContentViewOperator() {
                                @Override
                                public void operate(Dialog dialog, View contentView) {
                                    TextView update_info = contentView.findViewById(R.id.dialog_update_txt);
                                    update_info.setText(R.string.account_is_contact_us);

                                }
                            })
                            .setPositiveButton(self.getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setNegativeButton(self.getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View clickedView, View contentView) {
                                    dialog.dismiss();
                                    T.putSP(self, "IS_CONTACT_US", "is_contact_us", "true");
                                    contactus();

                                }
                            })
                            .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View clickedView, View contentView) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setPrimaryTextColor(getColor(R.color.colorAccent))
                            .setBackgroundCornerRadius(24)
                            .setWidthMaxDp(600)
                            .setShowTitle(true)
                            .setShowButtons(true)
                            .setCancelable(true)
                            .create()
                            .show();

                } else {
                    contactus();
                }

            }
        });


    }

    public void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        AccountCenter.wx_api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, true);

        //将应用的appId注册到微信
        AccountCenter.wx_api.registerApp(Constant.WX_APP_ID);

        //动态监听微信启动广播进行注册到微信
        IntentFilter intentFilter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Re-registers the app id each time WeChat broadcasts its refresh action. The receiver is
        // exported so the broadcast from the other app can reach it. It is unregistered on back
        // press or in onDestroy.
        ContextCompat.registerReceiver(this, regReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters here. A pending login code is turned into an account asynchronously, while
        // refreshAccount draws what is stored now; the login chain calls refreshAccount again once
        // the new account is pinned.
        genAccountFromWxLogin();
        refreshAccount();
    }

    /**
     * Reads the one-shot code saved under WX_TEMP_LOGIN_CODE, where blank means no login is
     * pending. The code is cleared once the account is pinned, or when the token request fails, so
     * one code is not replayed on every resume.
     */
    public void genAccountFromWxLogin() {
        String temp_login_code = T.getSP(App.get(), Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), "");
        if (!T.isBlank(temp_login_code)) {
            try {
                getAccessToken(temp_login_code);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Applies a paid order to the loaded account. A non-blank stored prepay id is the only signal
     * checked. pay() sets it before WeChat opens, queryOrder sets it after a successful query, and
     * addAccountToLocal clears it once the "pay" save and pin succeed. With no loaded account
     * nothing happens, and the id waits for the next refresh.
     */
    public void genAccountFromWxPay() {
        // Runs on every refreshAccount, so coming back from WeChat also restores the pay button's
        // label and enabled state.
        account_vip_pay_rl.setEnabled(true);
        account_vip_pay_rl_txt.setText("立即充值");

        String prepay_id = T.getSP(App.get(), Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), "");
        if (!T.isBlank(prepay_id)) {
            if (cur_local_account != null) {
                String channel = "unknown";
                try {
                    ApplicationInfo applicationInfo = self.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    // The channel stays "unknown" only if the lookup throws. A manifest without
                    // this key makes Bundle.getString return null, and that null is what gets
                    // stored.
                    channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
                } catch (Exception e) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("error", e.getMessage());
                    MobclickAgent.onEventObject(self, "payError", map);
                    e.printStackTrace();
                }
                cur_local_account.put("channel", channel);
                try {
                    // Plan 1 grants permanent membership (vip 2). Any other plan grants a timed
                    // one (vip 1) with 366 days added.
                    if (cur_money_id == 1) {
                        cur_local_account.put("vip", 2);

                    } else {
                        cur_local_account.put("vip", 1);
                        Date date = cur_local_account.getDate("expireAt");
                        Date expireAt = null;
                        // Renewal stacks on any time left. With an expiry ten days ahead, the new
                        // expiry is that date plus 366 days. An expiry already passed (a negative
                        // difference) starts the 366 days from now instead.
                        if (T.dateDiff(new Date(), date, Calendar.SECOND) < 0) {
                            expireAt = T.dateAdd(T.getNow(), 366L, TimeUnit.DAYS);
                        } else {
                            expireAt = T.dateAdd(date, 366L, TimeUnit.DAYS);
                        }
                        cur_local_account.put("expireAt", expireAt);

                    }

                    // Copies the merchant order number saved by pay() onto the account, so the
                    // server record shows which order granted the membership.
                    String auth_result = T.getSP(self, Constant.WX_PAY_PARTNER_ORDER_ID, Constant.WX_PAY_PARTNER_ORDER_ID.toLowerCase(), "unknown");
                    cur_local_account.put("orderId", auth_result);
                    updateAccountToServerAndLocal(cur_local_account, "pay");
                } catch (Exception e) {
                    // Covers exceptions thrown while building the grant: the user sees the
                    // paid-but-not-delivered dialog and a payError event is reported. A failure of
                    // the asynchronous save itself is reported by the toast in
                    // updateAccountToServerAndLocal instead.
                    paySuccessButServerFailDialog();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("error", e.getMessage());
                    MobclickAgent.onEventObject(self, "payError", map);
                    e.printStackTrace();

                }

            }
        }
    }

    /**
     * Only the confirm button is visible because setShowNegativeButton(false) is set; both
     * listeners do nothing but dismiss.
     */
    public void paySuccessButServerFailDialog(){
        String[] messages = {"\n您已经支付成功了，但是由于未知原因导致发货失败，请您联系最下方的在线客服处理。"};

        new MDDialog.Builder(self)
                .setContentView(R.layout.dialog_yingsi)
                .setIcon(R.drawable.allert)
                .setMessages(messages)
                .setContentTextSizeDp(16)
                .setTitle("支付成功 发货异常")
                .setPositiveButton("我已知晓", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setNegativeButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View clickedView, View contentView) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View clickedView, View contentView) {
                        dialog.dismiss();
                    }
                })
                .setPrimaryTextColor(getColor(R.color.colorAccent))
                .setBackgroundCornerRadius(24)
                .setWidthMaxDp(600)
                .setShowTitle(true)
                .setShowButtons(true)
                .setShowNegativeButton(false)
                .setCancelable(true)
                .create()
                .show();
    }

    //http认证获取微信openid
    private void getAccessToken(String code) {


        // First login step: exchanges the code for an access token and openid. The URL is passed
        // through Constant.server before the request is sent.
        String url = Constant.server("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Constant.WX_APP_ID + "&secret=" + Constant.WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code");
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request clears the stored code, so the next resume does not
                        // retry the same code.
                        T.putSP(App.get(), Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), "");
                        Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG1", "onResponse");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // getString throws JSONException when openid or access_token is
                            // missing, as in an error reply, and that path clears the code the
                            // same way. Blank but present values just end the chain with the code
                            // still stored.
                            String openId = jsonObject.getString("openid").trim();
                            String access_token = jsonObject.getString("access_token").trim();
                            if (!T.isBlank(openId) && !T.isBlank(access_token)) {
                                getUserMesg(access_token, openId);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.putSP(App.get(), Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), "");
                            Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    //http认证获取微信用户信息
    private void getUserMesg(final String access_token, final String openid) {

        // Second step: fetches the nickname, avatar URL, openid and unionid for the token.
        String url = Constant.server("https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid);

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG1", "全部数据: " + response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            String nickName = jsonObject.getString("nickname");
                            String head = jsonObject.getString("headimgurl");
                            String openId = jsonObject.getString("openid");
                            // A missing unionid makes getString throw, ending the chain with an
                            // error toast. unionId is the key the account is looked up by next.
                            String unionId = jsonObject.getString("unionid");
                            if (!T.isBlank(openid)) {
                                getAccountByOpenIdFromServer(openId, unionId, nickName, head);
                            } else {
                                Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                        }


                    }
                });


    }


    /**
     * Looks the account up by unionId, not openId, so the openId argument is only stored on newly
     * created accounts. OBJECT_NOT_FOUND is the normal "no account yet" case and leads to
     * creation; any other error stops with a toast.
     */
    public void getAccountByOpenIdFromServer(final String openId, final String unionId, final String nickName, final String head) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constant.PARSE_SERVER_DB);
        query.whereEqualTo("unionId", unionId);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject account, ParseException e) {
                if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                    Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if (account == null) {
                    addAccountToServerAndLocal(openId, unionId, nickName, head, "add");
                } else {
                    // An existing account has its profile fields refreshed from WeChat, while vip
                    // and expireAt are left as they were.
                    account.put("nickName", nickName);
                    account.put("head", head);
                    account.put("unionId", unionId);
                    updateAccountToServerAndLocal(account, "update");
                }

            }
        });
    }

    /**
     * A new account starts as an ordinary user (vip 0) whose expiry is the creation time, so a
     * timed check would read it as expired. The local pin runs only after the server save
     * succeeds, so the object already has an id when addAccountToLocal stores it.
     */
    public void addAccountToServerAndLocal(final String openId, final String unionId, final String nickName, final String head, final String from) {
        final ParseObject account = new ParseObject(Constant.PARSE_SERVER_DB);
        account.put("openId", openId);
        account.put("unionId", unionId);
        account.put("nickName", nickName);
        account.put("head", head);
        account.put("vip", 0);
        account.put("expireAt", T.getNow());
        account.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    addAccountToLocal(account, from);
                } else {
                    Toast.makeText(self, "用户信息储存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The from tag is passed on to addAccountToLocal, which uses it to decide which pending
     * preference to clear.
     */
    public void updateAccountToServerAndLocal(final ParseObject account, final String from) {
        account.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    addAccountToLocal(account, from);
                } else {
                    Toast.makeText(self, "用户信息储存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Pins the saved object into the local datastore that refreshAccount reads. For "add" and
     * "update" it records the object id as the signed-in account and clears the login code. For
     * "pay" it clears the prepay id, so the grant is not applied twice. If pinning fails, the
     * pending value is left in place.
     */
    public void addAccountToLocal(final ParseObject account, final String from) {
        account.pinInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    if ("add".equals(from) || "update".equals(from)) {
                        T.putSP(self, "ACCOUNT_ID", "account_id", account.getObjectId());
                        T.putSP(App.get(), Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), "");
                    }

                    if ("pay".equals(from)) {
                        T.putSP(App.get(), Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), "");
                    }
                    refreshAccount();

                } else {
                    Toast.makeText(self, "用户信息储存失败", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Kept in a field so it can be unregistered. It is set to null after unregistering, so the
     * back key and onDestroy do not both unregister it.
     */
    BroadcastReceiver regReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AccountCenter.wx_api != null) {
                AccountCenter.wx_api.registerApp(Constant.WX_APP_ID);
            }
        }
    };

    /**
     * Draws the panel from the account id preference and the pinned object. A blank id shows the
     * login panel and marks the user as non-VIP. Otherwise the detail panel appears at once and is
     * filled in when the local query returns.
     */
    public void refreshAccount() {
        final String account_id = T.getSP(self, "ACCOUNT_ID", "account_id", "");

        if (T.isBlank(account_id)) {
            account_info_login_ll.setVisibility(View.VISIBLE);
            account_info_detail_ll.setVisibility(View.GONE);
            account_info_head.setImageResource(R.drawable.icon_account_head);
            T.putSP(self, "IS_VIP", "is_vip", "false");
            // The login panel's click listener is bound here rather than in initListener, and it
            // is bound again each time the signed-out state is drawn.
            account_info_login_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountCenter.this.login();
                }
            });
        } else {
            //设置昵称，头像，vip，到期时间

            account_info_login_ll.setVisibility(View.GONE);
            account_info_detail_ll.setVisibility(View.VISIBLE);

            ParseQuery<ParseObject> query = ParseQuery.getQuery(Constant.PARSE_SERVER_DB);
            query.fromLocalDatastore();
            // Reads only the local datastore, so the panel shows what was last pinned, not the
            // server's current copy.
            query.getInBackground(account_id, new GetCallback<ParseObject>() {
                public void done(ParseObject account, ParseException e) {
                    if (e == null) {
                        cur_local_account = account;
                        // Any non-zero status logs the user out straight away, before anything
                        // else is drawn.
                        int state = cur_local_account.getInt("status");
                        if (state != 0) {
                            Toast.makeText(self, "当前用户状态异常", Toast.LENGTH_LONG).show();
                            logout();
                            return;
                        }

                        String account_head = cur_local_account.getString("head");
                        if (T.isBlank(account_head)) {
                            account_info_head.setImageResource(R.drawable.icon_account_head);
                        } else {
                            // The query returns asynchronously, so the activity may be destroyed
                            // by then. Glide loads with the application context, uses the default
                            // head on error, and asBitmap keeps animated images still.
                            if (!self.isDestroyed()) {
                                Glide.with(getApplicationContext())
                                        .asBitmap()   /*避免gif动画自动 播放 */
                                        .load(account_head)
                                        .error(R.drawable.icon_account_head)
                                        .into(account_info_head);

                            }

                        }

                        String nick_name = cur_local_account.getString("nickName");
                        account_info_detail_nickname.setText(nick_name);

                        // vip codes: 2 is permanent, 1 is timed and checked against expireAt, -1
                        // is cancelled by delAccount, and any other value is ordinary. Each branch
                        // writes IS_VIP, which contactus uses to choose the chat link.
                        int vip = cur_local_account.getInt("vip");
                        if (vip == 2) {
                            account_info_detail_vip.setText("等级：永久会员");
                            account_info_detail_expire.setText("到期日期：无限");

                            T.putSP(self, "IS_VIP", "is_vip", "true");

                        } else if (vip == 1) {
                            Date date = cur_local_account.getDate("expireAt");
                            long diff = T.dateDiff(new Date(), date, Calendar.SECOND);
                            // A negative difference from now to expireAt means the date has
                            // passed. The timed member is then shown as ordinary without the
                            // stored vip value changing.
                            if (diff < 0) {
                                account_info_detail_vip.setText("等级：普通用户");
                                account_info_detail_expire.setText("到期日期：已过期");
                                T.putSP(self, "IS_VIP", "is_vip", "false");
                            } else {
                                account_info_detail_vip.setText("等级：高级会员");
                                account_info_detail_expire.setText("到期日期：" + T.format(date));
                                T.putSP(self, "IS_VIP", "is_vip", "true");
                            }
                        } else {
                            account_info_detail_vip.setText("等级：普通用户");
                            if (vip == -1) {
                                account_info_detail_expire.setText("到期日期：已注销");
                            } else {
                                account_info_detail_expire.setText("到期日期：无");
                            }

                            T.putSP(self, "IS_VIP", "is_vip", "false");
                        }
                        // After drawing, any pending payment is applied and the last order is
                        // checked without toasts. Both steps rely on cur_local_account having been
                        // set just above.
                        genAccountFromWxPay();
                        queryOrder(false);
                        
                    } else {
                        // A failed local load clears the stored id and redraws. The recursive call
                        // takes the blank-id branch, so it runs only once more.
                        cur_local_account = null;
                        T.putSP(self, "ACCOUNT_ID", "account_id", "");
                        refreshAccount();
                    }
                }
            });


        }
    }


    /**
     * Shows the two prices as base constants plus the value stored under MONEY_SERVER_ID (default
     * "0"). pay() uses the same sum, so the shown and charged amounts match. "##.#" drops a
     * trailing zero: a sum of 12.0 shows as 12 and 12.5 as 12.5. Float.parseFloat throws on a
     * non-numeric stored value.
     */
    public void genMoneyId() {
        String money_id = T.getSP(this, "MONEY_SERVER_ID", "money_server_id", "0");
        TextView vip_money_1 = this.findViewById(R.id.account_vip_money_1_txt);
        TextView vip_money_2 = this.findViewById(R.id.account_vip_money_2_txt);
        DecimalFormat df = new DecimalFormat("##.#");
        String money1 = df.format(Constant.VIP_PRICE_1 + Float.parseFloat(money_id));
        String money2 = df.format(Constant.VIP_PRICE_2 + Float.parseFloat(money_id));
        vip_money_1.setText("特价：¥" + money1 + "元");
        vip_money_2.setText("¥" + money2 + "元");

        // The note names the month that falls thirty days after today.
        Date t = T.dateAdd(T.getNow(), 30L, TimeUnit.DAYS);
        String yuanjia = "(" + T.format(t, "yyyy年MM月") + "恢复原价69.9元)";
        account_vip_money_1_yuanjia.setText(yuanjia);


        // The row listeners assume each row's child at index 1 is a LinearLayout holding three
        // TextViews at indexes 0 to 2; any other shape throws on the cast or on access. The chosen
        // row turns white on red and the other three turn gray. Rows 3 and 4 get no listener, so
        // only plans 1 and 2 can be picked.
        account_vip_money_1_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cur_money_id = 1;
                LinearLayout l1 = (LinearLayout) account_vip_money_1_rl.getChildAt(1);
                TextView tt1 = (TextView) l1.getChildAt(0);
                TextView tt2 = (TextView) l1.getChildAt(1);
                TextView tt3 = (TextView) l1.getChildAt(2);
                tt1.setTextColor(self.getResources().getColor(R.color.white, null));
                tt2.setTextColor(self.getResources().getColor(R.color.white, null));
                tt3.setTextColor(self.getResources().getColor(R.color.white, null));

                LinearLayout l2 = (LinearLayout) account_vip_money_2_rl.getChildAt(1);
                TextView at1 = (TextView) l2.getChildAt(0);
                TextView at2 = (TextView) l2.getChildAt(1);
                TextView at3 = (TextView) l2.getChildAt(2);
                at1.setTextColor(self.getResources().getColor(R.color.gray, null));
                at2.setTextColor(self.getResources().getColor(R.color.gray, null));
                at3.setTextColor(self.getResources().getColor(R.color.gray, null));


                LinearLayout l3 = (LinearLayout) account_vip_money_3_rl.getChildAt(1);
                TextView bt1 = (TextView) l3.getChildAt(0);
                TextView bt2 = (TextView) l3.getChildAt(1);
                TextView bt3 = (TextView) l3.getChildAt(2);
                bt1.setTextColor(self.getResources().getColor(R.color.gray, null));
                bt2.setTextColor(self.getResources().getColor(R.color.gray, null));
                bt3.setTextColor(self.getResources().getColor(R.color.gray, null));


                LinearLayout l4 = (LinearLayout) account_vip_money_4_rl.getChildAt(1);
                TextView ct1 = (TextView) l4.getChildAt(0);
                TextView ct2 = (TextView) l4.getChildAt(1);
                TextView ct3 = (TextView) l4.getChildAt(2);
                ct1.setTextColor(self.getResources().getColor(R.color.gray, null));
                ct2.setTextColor(self.getResources().getColor(R.color.gray, null));
                ct3.setTextColor(self.getResources().getColor(R.color.gray, null));


                account_vip_money_1_rl.setBackgroundResource(R.drawable.button_red_over);
                account_vip_money_2_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_3_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_4_rl.setBackgroundResource(R.drawable.rect_gray);
            }
        });

        account_vip_money_2_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cur_money_id = 2;
                LinearLayout l1 = (LinearLayout) account_vip_money_1_rl.getChildAt(1);
                TextView tt1 = (TextView) l1.getChildAt(0);
                TextView tt2 = (TextView) l1.getChildAt(1);
                TextView tt3 = (TextView) l1.getChildAt(2);
                tt1.setTextColor(self.getResources().getColor(R.color.gray, null));
                tt2.setTextColor(self.getResources().getColor(R.color.gray, null));
                tt3.setTextColor(self.getResources().getColor(R.color.gray, null));

                LinearLayout l2 = (LinearLayout) account_vip_money_2_rl.getChildAt(1);
                TextView at1 = (TextView) l2.getChildAt(0);
                TextView at2 = (TextView) l2.getChildAt(1);
                TextView at3 = (TextView) l2.getChildAt(2);
                at1.setTextColor(self.getResources().getColor(R.color.white, null));
                at2.setTextColor(self.getResources().getColor(R.color.white, null));
                at3.setTextColor(self.getResources().getColor(R.color.white, null));


                LinearLayout l3 = (LinearLayout) account_vip_money_3_rl.getChildAt(1);
                TextView bt1 = (TextView) l3.getChildAt(0);
                TextView bt2 = (TextView) l3.getChildAt(1);
                TextView bt3 = (TextView) l3.getChildAt(2);
                bt1.setTextColor(self.getResources().getColor(R.color.gray, null));
                bt2.setTextColor(self.getResources().getColor(R.color.gray, null));
                bt3.setTextColor(self.getResources().getColor(R.color.gray, null));


                LinearLayout l4 = (LinearLayout) account_vip_money_4_rl.getChildAt(1);
                TextView ct1 = (TextView) l4.getChildAt(0);
                TextView ct2 = (TextView) l4.getChildAt(1);
                TextView ct3 = (TextView) l4.getChildAt(2);
                ct1.setTextColor(self.getResources().getColor(R.color.gray, null));
                ct2.setTextColor(self.getResources().getColor(R.color.gray, null));
                ct3.setTextColor(self.getResources().getColor(R.color.gray, null));

                account_vip_money_1_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_2_rl.setBackgroundResource(R.drawable.button_red_over);
                account_vip_money_3_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_4_rl.setBackgroundResource(R.drawable.rect_gray);
            }
        });

    }


    /**
     * Starts WeChat authorization after two checks, in order: WeChat is installed, then the
     * agreement box is ticked. Nothing is returned here; the code comes back through the
     * preference read on resume. Each refusal also resets the pay button the same way pay() does.
     */
    public void login() {
        if (!wx_api.isWXAppInstalled()) {
            Toast.makeText(self, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        }
        if (!account_info_login_cb.isChecked()) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(account_info_yinsi_rl);
            Toast.makeText(self, "请先阅读并勾选同意协议", Toast.LENGTH_SHORT).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The user info scope is what getUserMesg needs to read the nickname and avatar later.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wx_api.sendReq(req);

    }

    /**
     * Validates the request, places a unified order, then hands the prepay id to WeChat. It
     * refuses the first ever tap (the guide is shown instead), no account, a cancelled account
     * (-1), a permanent member (2), and an active timed member choosing plan 2. Every refusal
     * re-enables the button.
     */
    public void pay() {


        // The first tap only shows the support guide and is used up by it. kefuLightGuidePay flips
        // its flag, so the next tap goes ahead.
        if (kefuLightGuidePay()) {
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        }
        String account_id = T.getSP(this, "ACCOUNT_ID", "account_id", "");
        if (T.isBlank(account_id) || cur_local_account == null) {
            Toast.makeText(self, "请先登陆！", Toast.LENGTH_LONG).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        }

        int account_status = cur_local_account.getInt("vip");
        if (account_status == -1) {
            Toast.makeText(self, "您的账号已注销，无法充值！", Toast.LENGTH_LONG).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        } else if (account_status == 2) {
            Toast.makeText(self, "您已是尊贵的永久会员，无需再充值！", Toast.LENGTH_LONG).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        } else if (account_status == 1) {
            // Only plan 2 with an unexpired date is refused. An active timed member may still buy
            // plan 1, and an expired one may buy either plan.
            if (cur_money_id != 1) {
                Date date = cur_local_account.getDate("expireAt");
                long diff = T.dateDiff(new Date(), date, Calendar.SECOND);
                if (diff >= 0) {
                    Toast.makeText(self, "您已是高级会员，请选择更加尊贵的永久会员进行充值！", Toast.LENGTH_LONG).show();
                    account_vip_pay_rl.setEnabled(true);
                    account_vip_pay_rl_txt.setText("立即充值");
                    return;
                }
            }

        }

        account_vip_pay_rl.setEnabled(false);
        account_vip_pay_rl_txt.setText("正在拉起微信支付中...");

        String money_id = T.getSP(this, "MONEY_SERVER_ID", "money_server_id", "0");
        // Amounts are sent as digit strings without the decimal point. "##.00" always gives two
        // decimals, so 12.5 becomes "12.50" and then "1250"; a value below one gives ".50" and
        // then "50".
        DecimalFormat df = new DecimalFormat("##.00");
        String money1 = df.format(Constant.VIP_PRICE_1 + Float.parseFloat(money_id));
        String money2 = df.format(Constant.VIP_PRICE_2 + Float.parseFloat(money_id));

        String money1_cent = money1.replace(".", "");
        String money2_cent = money2.replace(".", "");
        String total_amount = money1_cent;
        if (cur_money_id == 1) {
            total_amount = money1_cent;
        } else {
            total_amount = money2_cent;
        }
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Merchant order number: a prefix, a dash and a 14-digit local timestamp down to the
        // second. It is saved for queryOrder and genAccountFromWxPay only after the order call
        // succeeds.
        final String out_trade_no = Constant.WX_PAY_PARTNER_ORDER_ID_PREFIX + "-" + sdf.format(date);

        // The merchant id is written by the onStart config thread, so no order can be placed until
        // that thread has stored one.
        String pid = T.getSP(self, "PID", "pid", "");
        if (T.isBlank(pid)) {
            Toast.makeText(self, "商户号为空，请联系客服处理！", Toast.LENGTH_LONG).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        }

        NetWorkFactory.UnfiedOrder(new OrederSendInfo(
                        Constant.WX_APP_ID,
                        pid,

                        WXpayUtils.genNonceStr(),
                        self.getString(R.string.app_name) + "会员充值",

                        out_trade_no,
                        total_amount,
                        "127.0.0.1",
                        "www.shop.example",
                        "APP"
                ),
                new NetWorkFactory.Listerner() {
                    @Override
                    public void Success(String result) {

                        // Saved before the reply is parsed, so a reply without a prepay id still
                        // leaves this order number for queryOrder to check.
                        T.putSP(self, Constant.WX_PAY_PARTNER_ORDER_ID, Constant.WX_PAY_PARTNER_ORDER_ID.toLowerCase(), out_trade_no);
                        try {
                            XStream xStream = new XStream();
                            xStream.processAnnotations(PrepayIdInfo.class);
                            // Only PrepayIdInfo may be built from the reply XML. Any other type
                            // makes XStream throw, and the catch re-enables the button.
                            xStream.allowTypes(new Class[]{PrepayIdInfo.class});
                            PrepayIdInfo prepay_id_info = (PrepayIdInfo) xStream.fromXML(result);

                            String prepay_id = prepay_id_info.getPrepay_id();
                            // A blank prepay id stops here with the button still disabled, until
                            // refreshAccount next runs genAccountFromWxPay.
                            if (!T.isBlank(prepay_id)) {
                                // This stored id is what genAccountFromWxPay treats as a payment
                                // to apply when the user returns to the screen.
                                T.putSP(self, Constant.WX_TEMP_PREPAY_ID, "placed_prepay_id", prepay_id);
                                PayReq request = new PayReq();
                                WXpayUtils.genPayReq(pid, prepay_id, request);
                                wx_api.sendReq(request);
                            }
                        } catch (Exception e) {
                            Toast.makeText(self, "下单失败", Toast.LENGTH_SHORT).show();
                            account_vip_pay_rl.setEnabled(true);
                            account_vip_pay_rl_txt.setText("立即充值");
                        }

                    }

                    @Override
                    public void Faiulre(String reason) {
                        Toast.makeText(self, "下单失败", Toast.LENGTH_SHORT).show();
                        account_vip_pay_rl.setEnabled(true);
                        account_vip_pay_rl_txt.setText("立即充值");
                    }
                });


    }

    /**
     * Recovers a payment that genAccountFromWxPay has not yet applied. It returns early for
     * cancelled (-1), permanent (2) and still-active timed members, and when no order number is
     * stored, so only ordinary or expired accounts are queried. is_tip only controls toasts; the
     * query itself runs the same either way.
     */
    public void queryOrder(final boolean is_tip) {
        if (cur_local_account != null) {
            int vip = cur_local_account.getInt("vip");
            if (vip == -1) {
                if (is_tip) {
                    Toast.makeText(self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                }
                return;
            } else if (vip == 2) {
                if (is_tip) {
                    Toast.makeText(self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                }
                return;
            } else if (vip == 1) {
                Date date = cur_local_account.getDate("expireAt");
                long diff = T.dateDiff(new Date(), date, Calendar.SECOND);
                if (diff >= 0) {
                    if (is_tip) {
                        Toast.makeText(self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            }


            final String auth_result = T.getSP(this, Constant.WX_PAY_PARTNER_ORDER_ID, Constant.WX_PAY_PARTNER_ORDER_ID.toLowerCase(), "");
            Log.i("TAG1", "orderId:" + auth_result);
            if (T.isBlank(auth_result)) {
                if (is_tip) {
                    Toast.makeText(self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                }
                return;
            }
            String pid = T.getSP(self, "PID", "pid", "");
            String nonceStr = WXpayUtils.genNonceStr();
            NetWorkFactory.QueryOrder(new OrderQueryInfo(
                            Constant.WX_APP_ID,
                            pid,
                            nonceStr,
                            auth_result
                    ),
                    new NetWorkFactory.Listerner() {
                        @Override
                        public void Success(String result) {
                            try {
                                XStream xStream = new XStream();
                                xStream.processAnnotations(OrderQueryResultInfo.class);
                                Class[] types = new Class[]{OrderQueryResultInfo.class};
                                xStream.allowTypes(types);
                                // Any parse failure lands in the catch, which shows a toast only
                                // when is_tip is set.
                                OrderQueryResultInfo order_info = (OrderQueryResultInfo) XmlUtil.xmlToJavaBean(result, types);

                                String state = order_info.getTrade_state();
                                Log.i("TAG1", "trade_state:" + state);
                                if ("SUCCESS".equals(state)) {

                                    // The plan is recovered from the paid amount: a total fee of
                                    // exactly "1990" selects plan 1, and any other paid amount
                                    // selects plan 2.
                                    if ("1990".equals(order_info.getTotal_fee())) {
                                        cur_money_id = 1;
                                    } else {
                                        cur_money_id = 2;
                                    }


                                    // Stores a non-blank marker under the prepay key so
                                    // genAccountFromWxPay treats the payment as pending and grants
                                    // it. The marker is only tested for blankness; its text is
                                    // never read.
                                    T.putSP(App.get(), Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), "pay success but no vip");
                                    genAccountFromWxPay();

                                }
                                if (is_tip) {
                                    Toast.makeText(self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                if (is_tip) {
                                    Toast.makeText(self, "查询订单失败,联系下方客服处理", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void Faiulre(String reason) {
                            if (is_tip) {
                                Toast.makeText(self, "查询订单失败,联系下方客服处理", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
            );

        }
    }

    /**
     * Opens the WeChat customer service chat, picking the link from the IS_VIP preference that
     * refreshAccount writes. It needs a signed-in account and a WeChat client whose reported API
     * level is at least the value checked below.
     */
    public void contactus() {
        if (cur_local_account == null) {
            Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(self, Constant.WX_APP_ID);
        if (api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID"; // 企业ID

            String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
            if (is_vip.equals("true")) {
                req.url = "https://work.weixin.qq.com/kfid/YOUR_VIP_KFID";
            } else {
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID";
            }

            api.sendReq(req);
        } else {
            Toast.makeText(self, "当前微信版本不支持在线客服", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Order matters: unpinning and clearing the preferences first lets refreshAccount see a blank
     * id and draw the login panel, and cur_local_account is nulled last. Clearing IS_VIP also
     * sends later chats to the ordinary link.
     */
    public void logout() {
        if (cur_local_account != null) {
            cur_local_account.unpinInBackground();
            T.putSP(self, "ACCOUNT_ID", "account_id", "");
            T.putSP(self, "IS_VIP", "is_vip", "false");
            Toast.makeText(self, "退出登陆成功", Toast.LENGTH_LONG).show();
            refreshAccount();
            cur_local_account = null;
        } else {
            Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cancellation happens only on the negative button ("确定注销"); the positive button just
     * dismisses the dialog.
     */
    public void delAccountDialog() {
        if (cur_local_account != null) {
            String[] messages = {"\n1.当前账号所有数据将被清空\n2.会员VIP权益将被终止且不支持退款\n3.该操作无法撤回，请确认是否注销？"};

            new MDDialog.Builder(self)
                    .setContentView(R.layout.dialog_yingsi)
                    .setIcon(R.drawable.allert)
                    .setMessages(messages)
                    .setContentTextSizeDp(16)
                    .setTitle("注销账号 谨慎操作")
                    .setPositiveButton("我再想想", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setNegativeButton("确定注销", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View clickedView, View contentView) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View clickedView, View contentView) {
                            dialog.dismiss();
                            delAccount();
                        }
                    })
                    .setPrimaryTextColor(getColor(R.color.colorAccent))
                    .setBackgroundCornerRadius(24)
                    .setWidthMaxDp(600)
                    .setShowTitle(true)
                    .setShowButtons(true)
                    .setCancelable(true)
                    .create()
                    .show();

        } else {
            Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cancellation keeps the server record but marks it with vip -1 and an expiry of now, which
     * refreshAccount shows as cancelled and pay() refuses. The caller must make sure an account is
     * loaded, as delAccountDialog does. logout runs only after the server save succeeds.
     */
    public void delAccount() {
        cur_local_account.put("vip", -1);
        cur_local_account.put("expireAt", T.getNow());
        cur_local_account.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    logout();

                    Toast.makeText(self, "账号已注销", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(self, "注销账号失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Back press unregisters the receiver and finishes the activity. Nulling the field stops
     * onDestroy from unregistering it a second time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //取消广播
            if (regReceiver != null) {
                this.unregisterReceiver(regReceiver);
                regReceiver = null;
            }

            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (regReceiver != null) {
            this.unregisterReceiver(regReceiver);
            regReceiver = null;
        }
        super.onDestroy();
    }


    /**
     * Each start launches a thread that fetches remote config. The URL is chosen by the
     * UMENG_CHANNEL manifest value: five named channels have their own URL and anything else uses
     * the default. Results land only in preferences: the AD flag, plus the PID merchant id read by
     * pay() and queryOrder().
     */
    @Override
    protected void onStart() {
        super.onStart();


        Thread t1 = new Thread() {
            public void run() {
                try {
                    PackageInfo packageInfo = self.getPackageManager().getPackageInfo(self.getPackageName(), 0);
                    int versionCode = packageInfo.versionCode;

                    String channel = "";
                    try {
                        channel = self.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = null;
                    if (channel.equals("oppo")) {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL_OPPO);
                    } else if (channel.equals("vivo")) {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL_VIVO);
                    } else if (channel.equals("huawei")) {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL_HUAWEI);
                    } else if (channel.equals("xiaomi")) {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL_XIAOMI);
                    } else if (channel.equals("honor")) {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL_HONOR);
                    } else {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL);
                    }

                    if (jsonObject != null) {
                        //是否有广告
                        int appCode = T.intValue(jsonObject.optString("noadvalue"), 0);
                        // Ads stay off when the server says "true" but its noadvalue matches this
                        // build's versionCode, which T.intValue parses with 0 as the default. Any
                        // other non-blank ad value also turns them off, and only "true" with a
                        // different version turns them on. A blank ad field leaves the stored flag
                        // unchanged.
                        String isad = jsonObject.optString("ad");
                        if (!T.isBlank(isad)) {
                            if ("true".equals(isad)) {
                                if (versionCode == appCode) {
                                    T.putSP(AccountCenter.self, "AD", "ad", "false");
                                } else {
                                    T.putSP(AccountCenter.self, "AD", "ad", "true");
                                }
                            } else {
                                T.putSP(AccountCenter.self, "AD", "ad", "false");
                            }
                        }
                        String pid = jsonObject.optString("pid");
                        // A blank pid keeps the stored one, so an empty field in the reply does
                        // not erase a merchant id saved earlier.
                        if (!T.isBlank(pid)) {
                            T.putSP(AccountCenter.self, "PID", "pid", pid);

                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


            }
        };
        t1.start();  //启动新线程


    }


    /**
     * Shows the support-chat spotlight only once. The flag is set to "false" right after show(),
     * so the guide does not come back even if it is dismissed at once. It targets
     * account_contactus_ll, so it must run after initView.
     */
    public void kefuLightGuide() {
        String IS_FIRST_ASK_KEFU = T.getSP(self, "IS_FIRST_ASK_KEFU", "IS_FIRST_ASK_KEFU".toLowerCase(), "true");
        if (IS_FIRST_ASK_KEFU.equals("true")) {

            GuideView guideView = new GuideView.Builder(this)
                    .setTitle("这里是在线客服")
                    .setContentText("有问题请找客服解决")
                    .setGravity(Gravity.center)
                    .setDismissType(DismissType.anywhere)
                    .setTargetView(account_contactus_ll)
                    .setContentTextSize(16)//optional
                    .setTitleTextSize(18)//optional
                    .setGuideListener(new GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                        }
                    })
                    .build();

            guideView.show();


            T.putSP(self, "IS_FIRST_ASK_KEFU", "IS_FIRST_ASK_KEFU".toLowerCase(), "false");
        }
    }

    /**
     * Uses the same show-once pattern for the payment hint, returning true only on the call that
     * shows it, so pay() can drop that tap.
     */
    public boolean kefuLightGuidePay() {
        String IS_FIRST_ASK_KEFU = T.getSP(self, "IS_FIRST_ASK_KEFU_PAY", "IS_FIRST_ASK_KEFU_PAY".toLowerCase(), "true");
        if (IS_FIRST_ASK_KEFU.equals("true")) {

            GuideView guideView = new GuideView.Builder(this)
                    .setTitle("充值后有问题找客服")
                    .setContentText("别投诉，有话好商量")
                    .setGravity(Gravity.center)
                    .setDismissType(DismissType.anywhere)
                    .setTargetView(account_contactus_ll)
                    .setContentTextSize(16)//optional
                    .setTitleTextSize(18)//optional
                    .setGuideListener(new GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                        }
                    })
                    .build();

            guideView.show();


            T.putSP(self, "IS_FIRST_ASK_KEFU_PAY", "IS_FIRST_ASK_KEFU_PAY".toLowerCase(), "false");
            return true;
        } else {
            return false;
        }
    }
}
