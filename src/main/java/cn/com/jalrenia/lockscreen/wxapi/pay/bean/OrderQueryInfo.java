package cn.com.jalrenia.lockscreen.wxapi.pay.bean;

/**
 * A WeChat Pay order query (pay/orderquery); NetWorkFactory signs it and posts it as XML.
 */
public class OrderQueryInfo {
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String out_trade_no;

    public OrderQueryInfo(String appid, String mch_id, String nonce_str, String out_trade_no) {
        this.appid = appid;
        this.mch_id = mch_id;
        this.nonce_str = nonce_str;
        this.out_trade_no = out_trade_no;
    }
}
