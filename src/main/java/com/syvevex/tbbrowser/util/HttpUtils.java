/*
 * Holds the server base address, the endpoint URLs built on it and the page size for paged
 * requests.
 */
package com.syvevex.tbbrowser.util;

/**
 * @Description: 数据访问
 * @FileName: HttpUtils.java 
 *
 */
public class HttpUtils {
    public static final String URL = "http://shop.example";

    public static final String HOME_SUPER = URL + "/app/super_shop";

    public static final String HOME_SHOPPING = URL + "/app/nine_shop";

    /**
     * Written out in full rather than built from URL, so changing URL does not change this
     * endpoint.
     */
    public static final String SEARCH = "http://shop.example/app/atb_items_get";
    
    // 每页数量
    public static final int PAGE_SIZE = 40;

}
