package cn.com.jalrenia.lockscreen.wxapi.pay.utils;

import cn.com.jalrenia.lockscreen.utils.Constant;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * WeChat Pay v2 helpers: random strings, signatures and the request that opens WeChat's payment.
 */
public class WXpayUtils {
    // API key of the WeChat Pay merchant account, used to sign requests
    private static final String API_KEY = "00000000000000000000000000000000";

    public static String genNonceStr() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return hex(bytes);
    }

    /**
     * Fills the request WeChat needs to pay the given prepay id, signed.
     */
    public static void genPayReq(String mchId, String prepayId, PayReq req) {
        req.appId = Constant.WX_APP_ID;
        req.partnerId = mchId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = genSign(params);
    }

    /**
     * WeChat Pay v2 signature: MD5 of "k1=v1&k2=v2…&key=API_KEY" over the non-empty parameters
     * sorted by name, in upper case.
     */
    public static String genSign(Map<String, String> params) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty() && !"sign".equals(e.getKey())) {
                b.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        b.append("key=").append(API_KEY);
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }
}
