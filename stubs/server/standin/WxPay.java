// Part of the local stand-in server (see StandInServer): stands in for WeChat Pay v2 (billing, a plain
// stand-in that always answers unpaid). /pay/unifiedorder takes WeChat Pay's order XML and answers a
// prepay_id; /pay/orderquery answers trade_state NOTPAY for every order. Requests are
// not signed or checked against a merchant key, and answers carry no sign element.
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WxPay {
    private static final Pattern ELEMENT = Pattern.compile("<(\\w+)>\\s*(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))\\s*</\\1>", Pattern.DOTALL);
    private static final String[] ORDER_FIELDS = {"appid", "mch_id", "nonce_str", "body", "out_trade_no", "total_fee", "spbill_create_ip", "notify_url", "trade_type"};
    private static final String[] QUERY_FIELDS = {"appid", "mch_id", "nonce_str", "out_trade_no"};
    private static int prepayCount;

    static synchronized String handle(String path, String xml) {
        Map<String, String> in = new LinkedHashMap<>();
        Matcher m = ELEMENT.matcher(xml);
        while (m.find()) {
            in.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3).trim());
        }
        boolean order = path.equals("/pay/unifiedorder");
        Map<String, String> out = new LinkedHashMap<>();
        for (String field : order ? ORDER_FIELDS : QUERY_FIELDS) {
            if (in.getOrDefault(field, "").isEmpty()) {
                out.put("return_code", "FAIL");
                out.put("return_msg", "缺少参数" + field);
                return xml(out);
            }
        }
        out.put("return_code", "SUCCESS");
        out.put("return_msg", "OK");
        out.put("appid", in.get("appid"));
        out.put("mch_id", in.get("mch_id"));
        out.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        out.put("result_code", "SUCCESS");
        if (order) {
            out.put("prepay_id", "wx" + new SimpleDateFormat("ddHHmmss").format(new Date()) + String.format("%08d", ++prepayCount));
            out.put("trade_type", in.get("trade_type"));
        } else {
            out.put("out_trade_no", in.get("out_trade_no"));
            out.put("trade_state", "NOTPAY");
            out.put("trade_state_desc", "订单未支付");
        }
        return xml(out);
    }

    private static String xml(Map<String, String> fields) {
        StringBuilder b = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            b.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
        }
        return b.append("</xml>").toString();
    }
}
