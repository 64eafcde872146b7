package cn.com.jalrenia.lockscreen.wxapi.pay.utils;

import com.thoughtworks.xstream.XStream;

/**
 * Reads WeChat Pay's XML answers into the annotated beans.
 */
public class XmlUtil {

    /**
     * The first type is the bean the root element maps to; elements without a field are skipped.
     */
    public static Object xmlToJavaBean(String xml, Class[] types) {
        XStream xStream = new XStream();
        xStream.processAnnotations(types);
        xStream.allowTypes(types);
        xStream.ignoreUnknownElements();
        return xStream.fromXML(xml);
    }
}
