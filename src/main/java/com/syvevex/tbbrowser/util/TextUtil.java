/*
 * Static helpers that classify store page URLs by fixed prefixes and query markers, rewrite two
 * custom app schemes to http, URL-encode and URL-decode in UTF-8, and pull single query parameters
 * out of URLs. The methods keep no shared state. Only getOrderId calls another helper: it runs
 * decodeUrl on the query part before scanning it.
 */
package com.syvevex.tbbrowser.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
    /**
     * Null counts as empty, and so does any string that is blank after trimming. For example, "  "
     * gives true.
     */
    public static Boolean isEmpty(String url) {
        if (url != null) {
            if (url.trim().equals("")) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static boolean isNumeric(String str) {
        // Because of the '*', the empty string matches, so isNumeric("") is true. Only ASCII
        // digits match, so "-1" and "1.5" give false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * This shares its three prefixes with judgeIsDebateDetail and differs only in whether
     * "ali_trackid=2" appears. A URL with one of those prefixes satisfies exactly one of the two
     * methods.
     */
    public static Boolean judgeIsDetail(String url) {
        if (url != null && !url.contains("ali_trackid=2") && (url.startsWith("https://h5.m.taobao.com/awp/core/detail.htm")
                || url.startsWith("https://detail.m.tmall.com/item.htm")
                || url.startsWith("http://h5.m.taobao.com/awp/core/detail.htm"))) {
            return true;
        }

        return false;
    }

    public static Boolean judgeIsDebateDetail(String url) {
        if (url == null) {
            return false;
        }
        if (url.contains("ali_trackid=2")
                && (url.startsWith("https://h5.m.taobao.com/awp/core/detail.htm")
                || url.startsWith("https://detail.m.tmall.com/item.htm")
                || url.startsWith("http://h5.m.taobao.com/awp/core/detail.htm"))) {
            return true;
        }

        return false;
    }

    public static Boolean judgeIsLogin_Cart(String url) {
        if (url != null && (url.startsWith("https://h5.m.taobao.com/awp/mtb/mtb.htm")
                || url.startsWith("https://h5.m.taobao.com/awp/base/bag.htm?pds=cart"))) {
            return true;
        }

        return false;
    }

    /**
     * String.replace substitutes every occurrence of the scheme text, including any later in the
     * URL. A URL with neither scheme, or null, is returned unchanged.
     */
    public static String judgeIsNative(String url) {
        if (url != null) {
            if (url.startsWith("taobao://")) {
                url = url.replace("taobao://", "http://");
            } else if (url.startsWith("tmall://")) {
                url = url.replace("tmall://", "http://");
            }
        }
        return url;
    }

    public static Boolean judgeToNative(String url) {
        if (url == null) {
            return false;
        } else if (url.startsWith("taobao://") | url.startsWith("tmall://")) {
            return true;
        } else {
            return false;
        }
    }


    public static Boolean judgeIsOrder(String url) {

            if (url != null && (url.startsWith("https://maliprod.alipay.com/w/trade_pay.do")
                    || url.startsWith("https://maliprod.alipay.com/batch_payment.do"))) {
                return true;
            }


        return false;
    }

    public static Boolean judgeIsSubmitOrder(String url) {

        // A URL needs one of the confirm-page prefixes plus a buyNow flag of either value. The
        // flag is found by contains, so it may appear anywhere in the URL.
        if (url != null && (url.startsWith("https://h5.m.taobao.com/cart/order.html?")
                ||url.startsWith("https://buy.m.tmall.com/order/confirmOrderWap.htm?"))
                &&(url.contains("buyNow=true")||url.contains("buyNow=false"))) {
            return true;
        }


        return false;
    }

    public static String encodeUrl(String url) {
        String enURL = null;

        // UTF-8 is a charset every Java platform must support, so the null fallback is practically
        // unreachable.
        try {
            enURL = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return enURL;
    }

    public static String decodeUrl(String url) {
        String deURL = null;
        try {
            deURL = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return deURL;
    }


    public static String getOrderId(String mUrl) {

        String bizOrderId=null;
        String url=mUrl;

        // The '?' is wrapped in a character class because it is a regex metacharacter. If the URL
        // has no '?', the whole URL is decoded and scanned.
        String[] temp = url.split("[?]");

        if(temp.length>1){
            url = temp[1];
        }

        // Decoding happens before splitting on '&', so encoded separators also split. For example,
        // "a%3Db%26pay_order_id%3D7" decodes to "a=b&pay_order_id=7" and yields "7".
        url=TextUtil.decodeUrl(url);

        Log.v("getOrderId", "解码后的url为 " + url);

        if(url!=null){

            String[] s1 = url.split("&");
            for (int i = 0; i < s1.length; i++) {
                String s2 = s1[i];
                if (s2.startsWith("pay_order_id=")) {
                    String s3 = s2.replace("pay_order_id=","");
                    Log.v("getOrderId", "订单号pay_order_id = " + s3);
                    bizOrderId=s3;
                    // The first matching pair wins.
                    break;
                }
            }

        }

        return bizOrderId;

    }

    public static String getGoodsId(String url) {

        String goodsId=null;

        if(url!=null){

           String  temp[] = url.split("[?]");
            if(temp.length>1){
                String s1 = temp[1];
                String[] s2 = s1.split("&");
                for (int i = 0; i < s2.length; i++) {
                    String s3 = s2[i];
                    // There is no break and the query is not decoded, so the last "id=" pair wins.
                    // For example, "?id=1&id=2" gives "2".
                    if (s3.startsWith("id=")) {
                        String s4 = s3.replace("id=","");
                        Log.v("getGoodsId", "商品号id = " + s4);
                        goodsId=s4;
                    }
                }
            }
        }

        return goodsId;

    }



}
