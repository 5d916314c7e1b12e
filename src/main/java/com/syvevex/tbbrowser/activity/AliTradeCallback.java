/*
 * Handles results from the trade SDK's pages. A cart result is only logged. A payment result,
 * unless the upload flag is "0", has its paid order numbers joined into one comma-separated string
 * and sent to the server through NetUtil. getOrders parses the order list's text as a JSON array,
 * and uploadOrders sends nothing for an empty string, so a parse failure before any number is
 * joined leads to no upload. SDK errors are only logged.
 */
package com.syvevex.tbbrowser.activity;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.fastjson.JSONArray;
import com.syvevex.base.service.BaseApplication;
import com.syvevex.tbbrowser.util.NetCallBack;
import com.syvevex.tbbrowser.util.NetUtil;

public class AliTradeCallback implements AlibcTradeCallback {
    public NetUtil mNetUtil = new NetUtil();
    /**
     * Only the exact value "0" turns uploading off; null (the no-argument constructor) or any
     * other value keeps it on.
     */
    public String mIsUpload;

    public AliTradeCallback() {}

    public AliTradeCallback(String isUpload) {
        mIsUpload = isUpload;
    }

    @Override
    public void onTradeSuccess(TradeResult tradeResult) {
        //交易成功回调
        Log.v("SearchActivity", "调用回调方法");
        if (tradeResult.resultType.equals(ResultType.TYPECART)) {// 加购成功
            Log.v("SearchActivity", "加购成功");
        } else if (tradeResult.resultType.equals(ResultType.TYPEPAY)) {// 支付成功
            // The null check comes first, so a callback built without a flag still uploads.
            if (mIsUpload == null || !mIsUpload.equals("0")) {
                uploadOrders(getOrders(tradeResult.payResult.paySuccessOrders.toString()));
            }
            Log.v("SearchActivity", "支付成功,成功订单号为" + tradeResult.payResult.paySuccessOrders);
        }
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        //交易失败回调
        Log.e("SearchActivity", "电商SDK出错,错误码=" + errCode + " / 错误消息=" + errMsg);
    }

    /**
     * 将JSON数组拼接为逗号分隔的订单号
     */
    public String getOrders(String orderJson) {
        String orders = "";
        try {
            JSONArray json = JSONArray.parseArray(orderJson);
            // Adds a comma after every element except the last, e.g. ["11","22","33"] becomes
            // "11,22,33" and a one-element array gives "11" with no comma.
            for (int i = 0; i < json.size(); i++) {
                if (i == json.size() - 1) {
                    orders = orders + json.getString(i);
                } else {
                    orders = orders + json.getString(i) + ",";
                }
            }
        } catch (Exception e) {
            Log.e("getOrders", e.toString());
        }
        Log.v("getOrders", "getOrders 返回：" + orders);
        // Shows the joined string even when it is empty, using the application's base context
        // rather than an activity.
        Toast.makeText(BaseApplication.application.getBaseContext(), orders, Toast.LENGTH_SHORT).show();
        return orders;
    }

    /**
     * 上传支付成功的订单号
     */
    public void uploadOrders(String mOrderId) {
        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onSuccess(String content) {
                Log.v("uploadOrders", "上传订单号成功！");
            }

            @Override
            public void onFailure() {
                Log.v("uploadOrders", "上传订单号失败！");
            }
        };
        // Skips null and empty ids; an exception from the upload call is printed and not rethrown,
        // so the trade callback itself never fails here.
        if (mOrderId != null && !mOrderId.equals("")) {
            try {
                mNetUtil.uploadOrders(BaseApplication.application, mOrderId, callBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
