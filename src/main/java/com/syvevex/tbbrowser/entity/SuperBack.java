/*
 * Describes one product listing as plain fields for name, shop, price, commission rates, a
 * market-activity window, coupon details and links, each with a getter and a setter. Every value,
 * including prices, counts, rates and dates, is held as a String, so callers parse numbers and
 * dates themselves and handle null or malformed text. The snake_case field names carry over into
 * the accessors, as in getShop_id and getCou_price.
 */
package com.syvevex.tbbrowser.entity;

public class SuperBack {


    private String name;            //商品名
    private String shop_id;         //店铺id
    private String pic_url;         //图片url
    private String det_url;         //详情url
    private String shop_name;       //店铺
    private String price;           //价格
    private String volume;          //成交量
    /**
     * Rates and prices come in pairs (comm, act and real), and nothing here checks that a price
     * agrees with its rate.
     */
    private String comm_rate;       //佣金率
    private String comm_price;      //预估佣金
    private String act_status;      //活动状态
    private String act_rate;        //市场活动佣金率
    private String act_price;       //市场活动价格
    /**
     * Start and end dates, like cou_start and cou_end, are raw text with no set format, so
     * comparing them as strings orders them correctly only if every value uses the same
     * zero-padded layout.
     */
    private String act_start;       //市场活动开始日期
    private String act_end;         //市场活动结束日期
    private String shop_want;       //地址
    private String short_url;       //短链接
    private String long_url;        //长链接
    private String tao_word;        //淘口令
    /**
     * Both coupon counts are text; the number still unclaimed is cou_all minus cou_num after
     * parsing, so "100" and "30" give 70.
     */
    private String cou_all;         //优惠券总量
    private String cou_num;         //优惠券已领量
    private String cou_price;       //优惠券面额
    private String cou_start;       //优惠券开始日期
    private String cou_end;         //优惠券结束日期
    private String cou_url;         //优惠券地址
    private String cou_word;        //优惠券口令
    private String real_rate;       //到账佣金率
    private String real_price;      //到账价格
    /**
     * shop_type and type are set separately, and setting one does not change the other, so they
     * can disagree.
     */
    private String shop_type;      //天猫/淘宝
    /**
     * The codes are the strings "0", "1" and "2", so compare them with equals rather than ==; null
     * or any other value matches none of them.
     */
    private String type;      //"0"=淘宝,"1"=天猫,"2"=天猫超市
    /**
     * Each accessor only reads or assigns its field, with no copying, trimming or null check.
     */
    public String getShop_type() {
        return shop_type;
    }
    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getShop_id() {
        return shop_id;
    }
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
    public String getPic_url() {
        return pic_url;
    }
    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
    public String getDet_url() {
        return det_url;
    }
    public void setDet_url(String det_url) {
        this.det_url = det_url;
    }
    public String getShop_name() {
        return shop_name;
    }
    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getVolume() {
        return volume;
    }
    public void setVolume(String volume) {
        this.volume = volume;
    }
    public String getComm_rate() {
        return comm_rate;
    }
    public void setComm_rate(String comm_rate) {
        this.comm_rate = comm_rate;
    }
    public String getComm_price() {
        return comm_price;
    }
    public void setComm_price(String comm_price) {
        this.comm_price = comm_price;
    }
    public String getAct_status() {
        return act_status;
    }
    public void setAct_status(String act_status) {
        this.act_status = act_status;
    }
    public String getAct_rate() {
        return act_rate;
    }
    public void setAct_rate(String act_rate) {
        this.act_rate = act_rate;
    }
    public String getAct_price() {
        return act_price;
    }
    public void setAct_price(String act_price) {
        this.act_price = act_price;
    }
    public String getAct_start() {
        return act_start;
    }
    public void setAct_start(String act_start) {
        this.act_start = act_start;
    }
    public String getAct_end() {
        return act_end;
    }
    public void setAct_end(String act_end) {
        this.act_end = act_end;
    }
    public String getShop_want() {
        return shop_want;
    }
    public void setShop_want(String shop_want) {
        this.shop_want = shop_want;
    }
    public String getShort_url() {
        return short_url;
    }
    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }
    public String getLong_url() {
        return long_url;
    }
    public void setLong_url(String long_url) {
        this.long_url = long_url;
    }
    public String getTao_word() {
        return tao_word;
    }
    public void setTao_word(String tao_word) {
        this.tao_word = tao_word;
    }
    public String getCou_all() {
        return cou_all;
    }
    public void setCou_all(String cou_all) {
        this.cou_all = cou_all;
    }
    public String getCou_num() {
        return cou_num;
    }
    public void setCou_num(String cou_num) {
        this.cou_num = cou_num;
    }
    public String getCou_price() {
        return cou_price;
    }
    public void setCou_price(String cou_price) {
        this.cou_price = cou_price;
    }
    public String getCou_start() {
        return cou_start;
    }
    public void setCou_start(String cou_start) {
        this.cou_start = cou_start;
    }
    public String getCou_end() {
        return cou_end;
    }
    public void setCou_end(String cou_end) {
        this.cou_end = cou_end;
    }
    public String getCou_url() {
        return cou_url;
    }
    public void setCou_url(String cou_url) {
        this.cou_url = cou_url;
    }
    public String getCou_word() {
        return cou_word;
    }
    public void setCou_word(String cou_word) {
        this.cou_word = cou_word;
    }
    public String getReal_rate() {
        return real_rate;
    }
    public void setReal_rate(String real_rate) {
        this.real_rate = real_rate;
    }
    public String getReal_price() {
        return real_price;
    }
    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }
    /**
     * Returns the raw code string; turning it into a store kind is left to the caller.
     */
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
}
