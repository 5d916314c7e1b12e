/*
 * Collects the app's shared constants in one class: integer open-type codes, key and file names,
 * server endpoints built by joining a path onto SERVER_IP, date-format patterns, and fixed Taobao,
 * Tmall and Alipay page URLs. Every member is static final with a constant value, so Java inlines
 * these values into the code that reads them, and changing one means recompiling its users.
 * Several URLs end in an open query parameter such as "link=", "token=" or "q=", so callers append
 * the value to complete them.
 */
package com.syvevex.tbbrowser.constant;

public class Constant {

    /**
     * The four open-type codes are distinct ints 0 to 3, so any new code must use a number not
     * already taken.
     */
    public static final int OPNE_GOODS_DEATAIL = 0;
    public static final int OPNE_CAR = 1;
    public static final int OPNE_ORDER = 2;
    public static final int OPNE_GOODS_DEATAIL_BY_URL= 3;
    /**
     * Key strings; changing one makes values stored under the old string unreachable through the
     * new one.
     */
    public static final String TOKEN_KEY = "token";
    public static final String UID_KEY = "uid";
    public static final String OPNE_TYPE_KEY = "openType";
    /**
     * Ends in "link=", so the link is appended directly; it is not the base that the other
     * endpoints are built on.
     */
    public static final String SERVER_URL = "http://server.example/api/get?link=";
    /**
     * Base of every endpoint written as SERVER_IP + path; it ends in "/", so those paths do not
     * start with one.
     */
    public static final String SERVER_IP = "http://server.example/";
    public static final String UPLOAD_ORDER_URL = SERVER_IP + "api/order/insert";
    public static final String GET_AUTH_CODE_URL = SERVER_IP + "api/sendCode";
    /**
     * The two scene values are the strings "1" and "2", one for register and one for password
     * reset.
     */
    public static final String GET_AUTH_CODE_REGISTER_SCENE = "1";
    public static final String GET_AUTH_CODE_RESET_PWD_SCENE = "2";
    public static final String LOGIN_URL = SERVER_IP + "front/loginAction.jhtml";
    public static final String REGISTER_URL = SERVER_IP + "front/registerAction.jhtml";
    public static final String RESET_PWD_URL = SERVER_IP + "front/findPwdAction";
    /**
     * Ends in "token=", as BALANCE_CASH_URL does, so ORDER_TRACKING_URL + t yields SERVER_IP +
     * "front/user_tbkdd_index?token=" + t.
     */
    public static final String ORDER_TRACKING_URL = SERVER_IP + "front/user_tbkdd_index?token=";
    public static final String GET_INFO_URL = SERVER_IP + "front/user_infoAction.jhtml";
    public static final String LIULIU_USE_TUTORIAL = SERVER_IP + "front/getArticle?id=9";
    public static final String LIULIU_USE_TIP = SERVER_IP + "front/getArticle?id=10";
    public static final String BALANCE_CASH_URL = SERVER_IP + "front/user_tx_index?token=";
    public static final int GET_AUTH_CODE_TIME = 60;
    public static final String MI_FILE_NAME = "myInfo_Data";
    public static final String SP_FILE_NAME = "shortLinkUrl_Cache";
    public static final String SP_FILE_CREATE_TIME = "sp_file_create_time";
    /**
     * 80000000 * 10 is computed in int arithmetic as 800000000, which is below Integer.MAX_VALUE
     * (2147483647), and only then widened to long; larger factors without an L suffix could
     * overflow before the widening.
     */
    public static final long SP_FILE_EFFECTIVE_TIME = 80000000 * 10;
    /**
     * A 14-digit date-time pattern; SAVE_PROPORTION_TIME_FORMAT below is its 8-digit, date-only
     * prefix.
     */
    public static final String SP_FILE_CREATE_TIME_FORMAT = "yyyyMMddHHmmss";
    /**
     * A fallback ratio held as a double; 0.4 of 10.0 is 4.0.
     */
    public static final double REBATE_PROPORTION_DEFAULT = 0.4;
    public static final String REBATE_PROPORTION_KEY = "rebateProportion";
    public static final String SAVE_PROPORTION_TIME_KEY = "saveProportionTime";
    public static final String SAVE_PROPORTION_TIME_FORMAT = "yyyyMMdd";

    public static final String GET_PROPORTION_URL = SERVER_IP + "api/getProportion";
    public static final String GET_UPDATE_INFO_URL = SERVER_IP + "api/getVersion";
    public static final String GET_UPDATE_INFO_TYPE = "1";
    public static final String TAOKE_ID = "YOUR_TAOKE_PID";
    /**
     * The numbered variants are other forms of the same page kind; TAOBAO_DETAIL_URL3 differs from
     * TAOBAO_DETAIL_URL only in using http.
     */
    public static final String TAOBAO_URL = "https://h5.m.taobao.com/#index";
    public static final String TAOBAO_LOGIN_URL = "https://h5.m.taobao.com/awp/mtb/mtb.htm";
    public static final String TAOBAO_DETAIL_URL = "https://h5.m.taobao.com/awp/core/detail.htm";
    public static final String TAOBAO_CART_URL = "https://h5.m.taobao.com/awp/base/bag.htm?pds=cart";
    public static final String TAOBAO_DETAIL_URL2 = "https://detail.m.tmall.com/item.htm";
    public static final String TAOBAO_DETAIL_URL3 = "http://h5.m.taobao.com/awp/core/detail.htm";
    public static final String TAOBAO_ORDER_URL = "https://maliprod.alipay.com/w/trade_pay.do";
    public static final String TAOBAO_ORDER_URL2 = "https://maliprod.alipay.com/batch_payment.do";
    /**
     * Query-string fragments that differ only in whether buyNow is true or false.
     */
    public static final String TAOBAO_ORDER_PARAMS = "buyNow=true";
    public static final String TAOBAO_ORDER_PARAMS2 = "buyNow=false";
    /**
     * TAOBAO_ORDER_URL3 and TAOBAO_ORDER_URL4 end in "?", ready for a query string to be appended.
     */
    public static final String TAOBAO_ORDER_URL3 = "https://h5.m.taobao.com/cart/order.html?";
    public static final String TAOBAO_ORDER_URL4 = "https://buy.m.tmall.com/order/confirmOrderWap.htm?";
    /**
     * All parameters are fixed in the string except the trailing empty q=, so the search term is
     * appended last.
     */
    public static final String TAOBAO_GET_REBATE_URL = "https://pub.alimama.com/items/search.json?_t=1471332520479&auctionTag=&perPageSize=40&shopTag=&t=1471332520491&pvid=10_203.0.113.1_3960_1471332439356&q=";
    public static final String FIRST_OPEN = "first_open";
    public static final String FO_FILE_NAME = "fo_file";
}
