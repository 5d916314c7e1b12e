/*
 * Wraps the Alibaba Baichuan trade SDK calls the app uses: login and logout through AlibcLogin,
 * plain URLs opened in the app's own AliWebActivity, and the cart, orders and item detail pages
 * shown through AlibcTrade.show. The three trade pages share one show-parameter object and one
 * extra-parameter map held by the instance, and each call gets a fresh AliTradeCallback. onDestory
 * hands teardown to AlibcTradeSDK.destory.
 */
package com.syvevex.tbbrowser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.syvevex.tbbrowser.activity.AliTradeCallback;
import com.syvevex.tbbrowser.activity.AliWebActivity;
import com.syvevex.tbbrowser.constant.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里的基础类
 * @Description: 阿里基础类
 *
 */
public class AliUtil {
	
	/**
	 * Shared instance, but the constructor is public, so other instances with their own field
	 * values can also exist.
	 */
	public static final AliUtil mAliUtil = new AliUtil();
	// 订单来源
    private int orderType = 0;
    /**
     * Read only by showDetail: when true the detail page gets taoke params, when false it gets
     * null.
     */
    private Boolean isTaoke = true; // 是否使用淘客参数
    /**
     * Every trade page opens with OpenType.H5, and this one object is reused for all of them.
     */
    private AlibcShowParams alibcShowParams = new AlibcShowParams(
            OpenType.H5, false);// 传入ShowParams
    private AlibcTaokeParams alibcTaokeParams;// 设置淘客参数
    /**
     * Filled once in the constructor and sent unchanged with every AlibcTrade.show call from this
     * class.
     */
    private Map<String, String> exParams = new HashMap<String, String>();

    public AliUtil(){
    	  // 扩展参数
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");
    }
	/**
	 * 弹出登录
	 * @param callback
	 */
	public void login(Context mContext, AlibcLoginCallback callback){
		AlibcLogin alibcLogin = AlibcLogin.getInstance();
		// The cast requires an Activity; any other Context throws ClassCastException, and the same
		// holds for logout and the three trade-page methods.
		alibcLogin.showLogin((Activity)mContext, callback);
	}
	
	/**
	 * 退出登录
	 * @param callback
	 */
	public void logout(Context mContext, LogoutCallback callback){
		AlibcLogin alibcLogin = AlibcLogin.getInstance();
		alibcLogin.logout((Activity)mContext, callback);
	}
	/**
	 * 显示普通web页面
	 * @param mContext
	 * @param url
	 */
	public void showUrl(Context mContext, String url){
		// A null or empty url is ignored and no activity starts.
		if(!TextUtils.isEmpty(url)){
			Intent it = new Intent(mContext, AliWebActivity.class);
			it.putExtra("itemUrl", url);
			it.putExtra("openType", Constant.OPNE_GOODS_DEATAIL_BY_URL);
			mContext.startActivity(it);
		}
	}
	
	/**
	 * 显示普通web页面 （不上报）
	 * @param mContext
	 * @param url
	 */
	public void showUrlNoUpload(Context mContext, String url){
		if(!TextUtils.isEmpty(url)){
			Intent it = new Intent(mContext, AliWebActivity.class);
			it.putExtra("itemUrl", url);
			it.putExtra("openType", Constant.OPNE_GOODS_DEATAIL_BY_URL);
			// The only difference from showUrl is this extra "isUpload" set to "0".
			it.putExtra("isUpload", "0");
			mContext.startActivity(it);
		}
	}
	
	/**
	 * 显示购物车页面 
	 * @param mContext
	 */
	public void showCart(Context mContext){
		AlibcBasePage alibcBasePage  = new AlibcMyCartsPage();
		// ShowParams:设置页面打开方式
		AlibcTrade.show((Activity)mContext, alibcBasePage, alibcShowParams, null,
				exParams, new AliTradeCallback());
	}
	
	/**
	 * 显示订单
	 * @param mContext
	 */
	public void showOrder(Context mContext){
		// Uses the instance's orderType, which nothing in this class changes from 0.
		AlibcBasePage alibcBasePage  = new AlibcMyOrdersPage(orderType,false);
		// ShowParams:设置页面打开方式
		AlibcTrade.show((Activity)mContext, alibcBasePage, alibcShowParams, null,
				exParams, new AliTradeCallback());
	}
	
	/**
	 * 显示商品详情
	 * @param mContext
	 * @param item_id
	 */
	public void showDetail(Context mContext, String item_id){
		AlibcBasePage alibcBasePage ;
		// Non-empty ids are trimmed, so " 123 " becomes "123"; null or empty ids reach the page
		// untouched.
		if(!TextUtils.isEmpty(item_id)){
			alibcBasePage  = new AlibcDetailPage(item_id.trim());
		}else{
			alibcBasePage  = new AlibcDetailPage(item_id);
		}
		// 淘客参数
		if(isTaoke){
			// New taoke params are built on every call and kept in the field, so the field holds
			// whatever the latest showDetail chose.
			alibcTaokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID","","");
		}else{
			alibcTaokeParams = null;
		}
		// alibcTaokeParams is null here when isTaoke is false, matching the cart and orders calls.
		AlibcTrade.show((Activity)mContext, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, 
				new AliTradeCallback());
	}
	
	/**
	 * This class never reinitialises the SDK after this call.
	 */
	public void onDestory() {
		/**
         * SDK回收方法
         */
        AlibcTradeSDK.destory();

	}


}
