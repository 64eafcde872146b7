/*
 * Carries the nine unified-order parameters with no getters, as NetWorkFactory reads the fields by
 * reflection and uses each field name as the XML element and the signed key.
 */
package cn.com.jalrenia.lockscreen.wxapi.pay.bean;

/**
 * A WeChat Pay unified order (pay/unifiedorder); NetWorkFactory signs it and posts it as XML.
 */
public class OrederSendInfo {
    /**
     * Names must stay as the API spells them; a null argument leaves that parameter out of both
     * the request and the sign.
     */
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String body;
    private String out_trade_no;
    private String total_fee;
    private String spbill_create_ip;
    private String notify_url;
    private String trade_type;

    public OrederSendInfo(String appid, String mch_id, String nonce_str, String body, String out_trade_no,
                          String total_fee, String spbill_create_ip, String notify_url, String trade_type) {
        this.appid = appid;
        this.mch_id = mch_id;
        this.nonce_str = nonce_str;
        this.body = body;
        this.out_trade_no = out_trade_no;
        this.total_fee = total_fee;
        this.spbill_create_ip = spbill_create_ip;
        this.notify_url = notify_url;
        this.trade_type = trade_type;
    }
}
