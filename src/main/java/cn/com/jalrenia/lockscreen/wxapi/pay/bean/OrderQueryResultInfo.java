package cn.com.jalrenia.lockscreen.wxapi.pay.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * WeChat Pay's answer to an order query; XmlUtil skips the elements that have no field here.
 */
@XStreamAlias("xml")
public class OrderQueryResultInfo {
    private String trade_state;
    private String total_fee;

    public String getTrade_state() {
        return trade_state;
    }

    public String getTotal_fee() {
        return total_fee;
    }
}
