/*
 * Each call builds the body on the caller's thread from the bean's fields, signs it through
 * WXpayUtils.genSign and enqueues it on one shared OkHttpClient. The answer comes on OkHttp's
 * worker thread and is posted through a main-looper Handler to Success with the raw body or to
 * Faiulre with a reason. The two public methods differ only in endpoint; nothing here parses the
 * answer.
 */
package cn.com.jalrenia.lockscreen.wxapi.pay.common;

import android.os.Handler;
import android.os.Looper;

import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.wxapi.pay.bean.OrderQueryInfo;
import cn.com.jalrenia.lockscreen.wxapi.pay.bean.OrederSendInfo;
import cn.com.jalrenia.lockscreen.wxapi.pay.utils.WXpayUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts signed WeChat Pay v2 requests (unified order, order query) as XML; the listener hears the
 * answer's XML, or why there is none, on the main thread.
 */
public class NetWorkFactory {
    private static final String UNIFIED_ORDER_URL = Constant.server("https://api.mch.weixin.qq.com/pay/unifiedorder");
    private static final String ORDER_QUERY_URL = Constant.server("https://api.mch.weixin.qq.com/pay/orderquery");
    private static final MediaType XML = MediaType.get("text/xml; charset=utf-8");
    /**
     * One client serves all calls, so connections and threads are pooled rather than made per
     * request.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface Listerner {
        void Success(String result);

        void Faiulre(String reason);
    }

    public static void UnfiedOrder(OrederSendInfo info, Listerner listerner) {
        post(UNIFIED_ORDER_URL, info, listerner);
    }

    public static void QueryOrder(OrderQueryInfo info, Listerner listerner) {
        post(ORDER_QUERY_URL, info, listerner);
    }

    private static void post(String url, Object info, final Listerner listerner) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(XML, toSignedXml(info))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An exception with no message reaches Faiulre as the text "null" through
                // String.valueOf.
                handler.post(() -> listerner.Faiulre(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response on every path, including the thrown HTTP
                // error.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status, say 500, reaches Faiulre as "HTTP 500" through the
                        // catch below.
                        throw new IOException("HTTP " + r.code());
                    }
                    // The body is read here on the worker thread, so the main thread only receives
                    // the finished string.
                    String body = r.body().string();
                    handler.post(() -> listerner.Success(body));
                } catch (IOException e) {
                    handler.post(() -> listerner.Faiulre(String.valueOf(e.getMessage())));
                }
            }
        });
    }

    // The bean's fields are the request's parameters; the sign is worked out over the others.
    private static String toSignedXml(Object info) {
        // TreeMap keeps keys sorted, so an OrderQueryInfo yields appid, mch_id, nonce_str,
        // out_trade_no, sign in that order.
        Map<String, String> params = new TreeMap<>();
        try {
            // Only fields declared by the bean's own class count, not inherited ones; a null field
            // is left out entirely.
            for (Field field : info.getClass().getDeclaredFields()) {
                if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(info);
                if (value != null) {
                    params.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Signed after all fields are in; genSign itself skips any sign key and empty values.
        params.put("sign", WXpayUtils.genSign(params));
        StringBuilder b = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            // CDATA lets values hold & or < without escaping.
            b.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
        }
        return b.append("</xml>").toString();
    }
}
