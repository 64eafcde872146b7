package cn.com.jalrenia.lockscreen.wxapi.pay.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * WeChat Pay's answer to a unified order. Every element of the answer has a field, as
 * AccountCenter reads it with a plain XStream.
 */
@XStreamAlias("xml")
public class PrepayIdInfo {
    private String return_code;
    private String return_msg;
    private String appid;
    private String mch_id;
    private String device_info;
    private String nonce_str;
    private String sign;
    private String result_code;
    private String err_code;
    private String err_code_des;
    private String trade_type;
    private String prepay_id;
    private String code_url;

    public String getPrepay_id() {
        return prepay_id;
    }
}
