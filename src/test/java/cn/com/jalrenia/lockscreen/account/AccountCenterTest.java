/*
 * Drives the account page against a Parse server and a WeChat package installed by the tests.
 * Accounts are saved on the server and pinned locally, and their id is put in shared preferences;
 * WeChat is installed as a package signed with the certificate found inside the SDK's own class;
 * WeChat's answers are sent as signed messages to the app's entry activities. Each test then
 * checks the page's texts, toasts and stored preferences, using Fixtures.await for what the page
 * does on other threads, and for payment and deletion reads the account back from the server.
 */
package cn.com.jalrenia.lockscreen.account;

import static cn.com.jalrenia.lockscreen.Fixtures.await;
import static cn.com.jalrenia.lockscreen.Fixtures.awaitStarted;
import static cn.com.jalrenia.lockscreen.Fixtures.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.wxapi.WXEntryActivity;
import cn.com.jalrenia.lockscreen.wxapi.WXPayEntryActivity;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
    /**
     * The application for the running test; the sp and storeAccount helpers read and write its
     * preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The splash screen sets Parse up (App.appInit) before anything opens the account page.
        App.initParseServer(app);
    }

    // No account stored: the login panel, the plan prices, the config's merchant id, the
    // support guide once, and no VIP.
    @Test
    public void showsTheLoginPanelWithoutAnAccount() {
        // setup() runs create, start and resume, so the page has begun everything it loads when it
        // comes to the front.
        AccountCenter ac = Robolectric.buildActivity(AccountCenter.class).setup().get();
        assertEquals(View.VISIBLE, ac.findViewById(R.id.account_info_login_ll).getVisibility());
        assertEquals(View.GONE, ac.findViewById(R.id.account_info_detail_ll).getVisibility());
        assertEquals("特价：¥19.9元", text(ac, R.id.account_vip_money_1_txt));
        assertEquals("¥9.9元", text(ac, R.id.account_vip_money_2_txt));
        // IS_VIP is stored as the text "false" or "true", not as a boolean.
        assertEquals("false", sp("IS_VIP"));
        assertEquals("false", T.getSP(app, "IS_FIRST_ASK_KEFU", "is_first_ask_kefu", ""));
        // The merchant id is filled in from another thread, so the test waits for a non-empty
        // value before comparing it.
        await(() -> !sp("PID").isEmpty());
        assertEquals("1600000001", sp("PID"));
    }

    // The stored account decides the VIP state: permanent and running yearly are VIP; expired
    // yearly, deleted and plain are not; a status other than 0, or no local account, logs it out.
    @Test
    public void vipFollowsTheStoredAccount() throws Exception {
        // Both dates are relative to now, so 30 days ahead counts as a running plan and one day
        // back as an expired one on any day the test runs.
        Date future = T.dateAdd(T.getNow(), 30L, TimeUnit.DAYS);
        Date past = T.dateAdd(T.getNow(), -1L, TimeUnit.DAYS);
        // Each row holds the vip level, the expiry and the status, then the expected level text,
        // expiry text and IS_VIP value; the rows cover levels 2, 1, 1, -1 and 0.
        Object[][] cases = {
                {2, future, 0, "等级：永久会员", "到期日期：无限", "true"},
                {1, future, 0, "等级：高级会员", "到期日期：" + T.format(future), "true"},
                {1, past, 0, "等级：普通用户", "到期日期：已过期", "false"},
                {-1, past, 0, "等级：普通用户", "到期日期：已注销", "false"},
                {0, past, 0, "等级：普通用户", "到期日期：无", "false"},
        };
        // Each case opens a fresh page; storeAccount overwrites ACCOUNT_ID, so only the account
        // stored for that case is read.
        for (Object[] c : cases) {
            storeAccount((Integer) c[0], (Date) c[1], (Integer) c[2]);
            AccountCenter ac = Robolectric.buildActivity(AccountCenter.class).setup().get();
            // cur_local_account is set once the page has loaded the stored account; reading the
            // texts earlier could see the page's defaults.
            await(() -> ac.cur_local_account != null);
            assertEquals("测试用户", text(ac, R.id.account_info_detail_nickname));
            assertEquals(c[3], text(ac, R.id.account_info_detail_vip));
            assertEquals(c[4], text(ac, R.id.account_info_detail_expire));
            assertEquals(c[5], sp("IS_VIP"));
        }

        // A permanent level with status 1 shows that a non-zero status logs the account out
        // whatever its level.
        storeAccount(2, future, 1);
        AccountCenter ac = Robolectric.buildActivity(AccountCenter.class).setup().get();
        // The logout clears ACCOUNT_ID, which is the signal the test waits for.
        await(() -> sp("ACCOUNT_ID").isEmpty());
        assertTrue(ShadowToast.showedToast("当前用户状态异常"));
        assertEquals("false", sp("IS_VIP"));
        assertEquals(View.VISIBLE, ac.findViewById(R.id.account_info_login_ll).getVisibility());

        // an account id whose account is not in the local store also goes back to the login panel
        T.putSP(app, "ACCOUNT_ID", "account_id", "gone");
        // The id points at no pinned account, so the page cannot load one.
        AccountCenter gone = Robolectric.buildActivity(AccountCenter.class).setup().get();
        await(() -> sp("ACCOUNT_ID").isEmpty());
        assertEquals(View.VISIBLE, gone.findViewById(R.id.account_info_login_ll).getVisibility());
    }

    // WeChat login: it asks for WeChat and the ticked agreement first; then SendAuth goes to
    // WeChat, WeChat's answer leaves the code, the code gives the user, and the user gets a new
    // Parse account; the same user later finds that account.
    @Test
    public void weChatLoginCreatesThenFindsTheAccount() {
        // The controller is kept so the page can be paused and resumed around WeChat's answer, as
        // it would be when the user switches to WeChat and back.
        ActivityController<AccountCenter> controller = Robolectric.buildActivity(AccountCenter.class).setup();
        AccountCenter ac = controller.get();
        // With no WeChat package installed, the tap only shows a toast.
        ac.findViewById(R.id.account_info_login_rl).performClick();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        installWeChat();
        ac.findViewById(R.id.account_info_login_rl).performClick();
        assertEquals("请先阅读并勾选同意协议", ShadowToast.getTextOfLatestToast());
        // An unticked agreement stops the tap before any activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        ((CheckBox) ac.findViewById(R.id.account_info_login_cb)).setChecked(true);
        // The tick on the agreement box is what lets this third tap through to WeChat.
        ac.findViewById(R.id.account_info_login_rl).performClick();
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras to read its scope and the state that the
        // answer must echo.
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        controller.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        // The answer carries the request's own state, as WeChat's reply would.
        resp.state = req.state;
        answerFromWeChat(WXEntryActivity.class, resp);
        // The entry activity only stores the code; the page uses it when it resumes.
        assertEquals("code-1", T.getSP(app, Constant.WX_TEMP_LOGIN_CODE, "wx_temp_login_code", ""));
        controller.resume();
        await(() -> ac.cur_local_account != null);
        String accountId = sp("ACCOUNT_ID");
        assertFalse(accountId.isEmpty());
        // The code is cleared once used, so a later resume does not log in with it again.
        assertEquals("", T.getSP(app, Constant.WX_TEMP_LOGIN_CODE, "wx_temp_login_code", ""));
        assertTrue(text(ac, R.id.account_info_detail_nickname).startsWith("微信用户"));
        assertEquals("等级：普通用户", text(ac, R.id.account_info_detail_vip));
        assertEquals(View.GONE, ac.findViewById(R.id.account_info_login_ll).getVisibility());

        // Logging out and answering with the same code again must find the account created above,
        // so the same id comes back rather than a new one.
        ac.findViewById(R.id.account_logout_ll_logout).performClick();
        controller.pause();
        answerFromWeChat(WXEntryActivity.class, resp);
        controller.resume();
        await(() -> !sp("ACCOUNT_ID").isEmpty());
        assertEquals(accountId, sp("ACCOUNT_ID"));
    }

    // Pay: the first tap shows the guide; the next orders at the pay stand-in and sends the
    // prepay id to WeChat; WeChat's cancelled answer, and a paid answer for another prepay id,
    // leave the order unpaid, and the order query on return grants nothing.
    @Test
    public void payOrdersButAnUnpaidOrderGrantsNothing() throws Exception {
        // A plain account, so only a payment that counts could raise its level.
        ParseObject account = storeAccount(0, T.getNow(), 0);
        ActivityController<AccountCenter> controller = Robolectric.buildActivity(AccountCenter.class).setup();
        AccountCenter ac = controller.get();
        String prepayId = placeOrder(ac);
        // The partner order id is the constant prefix, a dash, and then the rest of the id.
        assertTrue(T.getSP(app, Constant.WX_PAY_PARTNER_ORDER_ID, "wx_pay_partner_order_id", "").startsWith(Constant.WX_PAY_PARTNER_ORDER_ID_PREFIX + "-"));

        controller.pause();
        // A cancel for the real prepay id and a success for a different id; neither may mark the
        // order as paid.
        answerPay(BaseResp.ErrCode.ERR_USER_CANCEL, prepayId);
        answerPay(BaseResp.ErrCode.ERR_OK, prepayId + "-forged");
        controller.resume();
        // After the resume, the pay button's label goes back to its idle text.
        await(() -> "立即充值".equals(text(ac, R.id.account_vip_pay_rl_txt)));
        // Tapping the level row refreshes the user from the server; the check waits for a toast
        // that starts with the refresh notice.
        ac.findViewById(R.id.account_info_detail_vip_ll).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("用户信息已刷新"));
        assertEquals("false", sp("IS_VIP"));
        // The copy on the server must still have vip 0.
        assertEquals(0, ParseQuery.getQuery(Constant.PARSE_SERVER_DB).get(account.getObjectId()).getInt("vip"));
    }

    // WeChat's paid answer for the yearly plan's order grants 366 days and saves it. Only this
    // test's own answer marks the order paid.
    @Test
    public void paidAnswerGrantsTheChosenPlan() throws Exception {
        ParseObject account = storeAccount(0, T.getNow(), 0);
        ActivityController<AccountCenter> controller = Robolectric.buildActivity(AccountCenter.class).setup();
        AccountCenter ac = controller.get();
        await(() -> ac.cur_local_account != null);
        // Selects the second plan; the text of a selected plan turns white.
        ac.findViewById(R.id.account_vip_money_2_rl).performClick();
        // The plan's text is reached by its position in the row's layout, so reordering that
        // layout breaks this lookup.
        TextView plan2 = (TextView) ((LinearLayout) ((ViewGroup) ac.findViewById(R.id.account_vip_money_2_rl)).getChildAt(1)).getChildAt(0);
        assertEquals(app.getColor(R.color.white), plan2.getCurrentTextColor());
        String prepayId = placeOrder(ac);

        controller.pause();
        // A success for exactly the prepay id that the order sent to WeChat.
        answerPay(BaseResp.ErrCode.ERR_OK, prepayId);
        controller.resume();
        await(() -> "true".equals(sp("IS_VIP")));
        assertEquals("等级：高级会员", text(ac, R.id.account_info_detail_vip));
        // The prepay id is cleared once the payment has been handled.
        assertEquals("", T.getSP(app, Constant.WX_TEMP_PREPAY_ID, "wx_temp_prepay_id", ""));
        ParseObject saved = ParseQuery.getQuery(Constant.PARSE_SERVER_DB).get(account.getObjectId());
        assertEquals(1, saved.getInt("vip"));
        // The expiry is measured from a Date taken after the page has saved, with T.dateDiff
        // counting days of the year.
        assertEquals(365, T.dateDiff(new Date(), saved.getDate("expireAt"), Calendar.DAY_OF_YEAR));
    }

    // Taps pay past the guide and returns the prepay id that the order sent to WeChat.
    private String placeOrder(AccountCenter ac) {
        // WeChat must be installed first, or the pay taps would only show a toast.
        installWeChat();
        // An order needs both the loaded account and the merchant id.
        await(() -> ac.cur_local_account != null && !sp("PID").isEmpty());
        // Earlier starts are cleared so the next check sees only what the first tap starts.
        shadowOf(app).clearNextStartedActivities();
        ac.findViewById(R.id.account_vip_pay_rl).performClick();
        // The first tap only shows the guide and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        ac.findViewById(R.id.account_vip_pay_rl).performClick();
        assertEquals("正在拉起微信支付中...", text(ac, R.id.account_vip_pay_rl_txt));
        // The order is placed off the main thread, so the start of WeChat is waited for.
        Intent toWeChat = awaitStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The prepay id is read from the extra that the SDK's pay request writes into the intent.
        String prepayId = toWeChat.getStringExtra("_wxapi_payreq_prepayid");
        assertTrue(prepayId.startsWith("wx"));
        return prepayId;
    }

    private void answerPay(int errCode, String prepayId) {
        // A pay response carrying only the result code and the prepay id, delivered to the pay
        // entry activity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        answerFromWeChat(WXPayEntryActivity.class, resp);
    }

    // Contact support: a first-time notice, then WeChat's customer-service chat for the
    // logged-in user, with the plain (not VIP) service.
    @Test
    public void contactSupportOpensWeChatCustomerService() throws Exception {
        installWeChat();
        // Registers the provider under the authority the SDK queries, so that query is recorded
        // rather than lost.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        storeAccount(0, T.getNow(), 0);
        AccountCenter ac = Robolectric.buildActivity(AccountCenter.class).setup().get();
        await(() -> ac.cur_local_account != null);
        ac.findViewById(R.id.account_contactus_ll).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The first contact shows a notice; confirming it sets IS_CONTACT_US.
        assertNotNull(withText(notice.getWindow().getDecorView(), app.getString(R.string.account_is_contact_us)));
        withText(notice.getWindow().getDecorView(), app.getString(R.string.confirm)).performClick();
        assertEquals("true", T.getSP(app, "IS_CONTACT_US", "is_contact_us", ""));
        // The SDK opens customer service through a query on WeChat's provider; the recorded uri
        // and selection arguments show where it went.
        assertEquals("content://com.tencent.mm.sdk.comm.provider/openCustomerServiceChat", WeChatProvider.uri);
        assertTrue(WeChatProvider.args.contains("https://work.weixin.qq.com/kfid/YOUR_KFID"));
    }

    // WeChat's side of the SDK's requests that go through WeChat's content provider.
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static so the test can read what the provider instance that Robolectric creates has
         * recorded; each query replaces the last one.
         */
        static String uri;
        static List<String> args;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Records the call and returns no cursor.
            uri = u.toString();
            args = Arrays.asList(selectionArgs);
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri u, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // Logout forgets the account; Back then closes the page.
    @Test
    public void logoutForgetsTheAccountAndBackCloses() throws Exception {
        // A permanent account, so IS_VIP becomes true first and its reset by the logout can be
        // seen.
        storeAccount(2, T.getNow(), 0);
        AccountCenter ac = Robolectric.buildActivity(AccountCenter.class).setup().get();
        await(() -> "true".equals(sp("IS_VIP")));
        ac.findViewById(R.id.account_logout_ll_logout).performClick();
        assertEquals("退出登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp("ACCOUNT_ID"));
        assertEquals("false", sp("IS_VIP"));
        assertEquals(View.VISIBLE, ac.findViewById(R.id.account_info_login_ll).getVisibility());
        // onKeyDown returns true for Back and finishes the page.
        assertTrue(ac.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ac.isFinishing());
    }

    // Deleting asks first; "确定注销" marks the account deleted on the server and logs out.
    @Test
    public void deleteMarksTheAccountDeleted() throws Exception {
        ParseObject account = storeAccount(2, T.getNow(), 0);
        AccountCenter ac = Robolectric.buildActivity(AccountCenter.class).setup().get();
        await(() -> ac.cur_local_account != null);
        ac.findViewById(R.id.account_logout_ll_del).performClick();
        // The confirmation dialog's button is found by its text.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定注销").performClick();
        await(() -> sp("ACCOUNT_ID").isEmpty());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        // Deletion keeps the account on the server and sets vip to -1.
        assertEquals(-1, ParseQuery.getQuery(Constant.PARSE_SERVER_DB).get(account.getObjectId()).getInt("vip"));
    }

    // An account saved on the Parse stand-in and pinned as the signed-in one.
    private ParseObject storeAccount(int vip, Date expireAt, int status) throws Exception {
        // The account is saved first so it has an objectId, then pinned in the local store where
        // the page looks it up by that id.
        ParseObject account = new ParseObject(Constant.PARSE_SERVER_DB);
        account.put("nickName", "测试用户");
        account.put("vip", vip);
        account.put("expireAt", expireAt);
        account.put("status", status);
        account.save();
        account.pin();
        T.putSP(app, "ACCOUNT_ID", "account_id", account.getObjectId());
        return account;
    }

    // WeChat, as the SDK knows it: the package with WeChat's certificate, which the SDK holds.
    private void installWeChat() {
        try {
            // The class file is read as ISO-8859-1, which maps each byte to one char, so the regex
            // can scan raw bytes as text.
            String sdk = new String(WXAPIFactory.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(), StandardCharsets.ISO_8859_1);
            // Takes the run of hex digits that starts with this prefix; if the class has no such
            // run, the test fails.
            Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(sdk);
            assertTrue(cert.find());
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            wechat.signatures = new Signature[]{new Signature(cert.group())};
            wechat.applicationInfo = new ApplicationInfo();
            wechat.applicationInfo.packageName = "com.tencent.mm";
            wechat.applicationInfo.metaData = new Bundle();
            // Metadata the SDK reads from WeChat's package: an open-SDK version number and the
            // class name that takes pay requests.
            wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 671090490);
            wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
            shadowOf(app.getPackageManager()).installPackage(wechat);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // WeChat answers the way the SDK has it do: the response's bundle, signed, to the entry activity.
    private void answerFromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        // send must succeed; the intent it started is then taken and the entry activity is built
        // from it.
        assertTrue(MMessageActV2.send(app, args));
        Activity activity = Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup().get();
        // Each entry activity finishes right after it has handled the answer.
        assertTrue(activity.isFinishing());
    }

    /**
     * Every preference in this test is read with its name and that name in lower case; a missing
     * value reads as the empty string.
     */
    private String sp(String name) {
        return T.getSP(app, name, name.toLowerCase(), "");
    }

    /**
     * The text of the TextView with this id, as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
