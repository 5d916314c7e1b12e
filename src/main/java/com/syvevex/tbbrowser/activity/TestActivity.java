/*
 * Drives the Alibaba Baichuan trade SDK from a test screen. onCreate inflates the layout and calls
 * initTest, which sets the default open mode and extra parameters and wires four buttons to login,
 * the cart page and item detail pages. Every page goes through AlibcTrade.show with the shared
 * alibcShowParams and exParams, so the open-mode methods change how later pages open. A successful
 * payment in showDetail hands the paid orders to uploadOrders, which sends them through NetUtil,
 * and onDestroy releases the SDK.
 */
package com.syvevex.tbbrowser.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.syvevex.base.service.BaseApplication;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.util.NetCallBack;
import com.syvevex.tbbrowser.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 百川测试
 */
public class TestActivity extends Activity {

    private String itemId = "AAHU92SwADoDMX-8Acs984CS";
    private String shopId = "60552065";
    private int orderType = 0;

    /**
     * Set to this activity in onCreate and used by the login and logout toasts and by
     * uploadOrders, so those paths rely on onCreate having run first.
     */
    private Context mContext;
    /**
     * Read by showDetail: true attaches a freshly built AlibcTaokeParams to the detail page, false
     * passes null instead.
     */
    private Boolean isTaoke = true;
    private AlibcTaokeParams alibcTaokeParams;
    /**
     * Shared open mode for every AlibcTrade.show call in this class; initTest and the four
     * open-mode methods replace the whole object, so the last one called decides how the next page
     * opens.
     */
    private AlibcShowParams alibcShowParams;
    /**
     * Extra key/value pairs sent with every page opened here; filled once in initTest.
     */
    private Map<String, String> exParams;

    /**
     * Network helper, used only by uploadOrders.
     */
    public NetUtil mNetUtil = new NetUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mContext = this;
        // Must come after setContentView, because initTest looks up the buttons with findViewById
        // and those lookups find nothing before the layout is set.
        initTest();
    }
    public void initTest() {
        //设置页面打开方式
        alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
        exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");
        findViewById(R.id.btn_loginTB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(v);
            }
        });

        findViewById(R.id.btn_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCart(v);
            }
        });

        // Opens the same item as showDetail but passes null Taoke params and the shared
        // AliTradeCallback, so payment results from this button are not uploaded.
        findViewById(R.id.btn_detatil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开淘宝页面
                AlibcTrade.show(TestActivity.this, new AlibcDetailPage(itemId), alibcShowParams, null, exParams, new AliTradeCallback());
            }
        });

        findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(v);
            }
        });
    }

    public void login(View view) {
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // The result arrives through the callback and is shown only as a long toast; on failure
        // the code and message are dropped, while logout appends them to its toast.
        alibcLogin.showLogin(this, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext, "登录成功 "  , Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(mContext, "登录失败 ", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 退出授权登录
     */
    public void logout(View view) {
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(this, new LogoutCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext, "退出登录成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(mContext, "退出登录失败 " + code + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showUrl(View view) {
        String url = "";
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "URL为空", Toast.LENGTH_SHORT).show();
            return;
        }
        AlibcTrade.show(this, new AlibcPage(url), alibcShowParams, null, exParams, new AliTradeCallback());
    }

    /**
     * Each of these four methods only swaps alibcShowParams and toasts the choice, so the new mode
     * applies to the next page opened, not to one already showing.
     */
    public void defaultChecked(View view) {
        alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
        Toast.makeText(this, "默认", Toast.LENGTH_SHORT).show();
    }

    public void h5Checked(View view) {
        alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        Toast.makeText(this, "H5", Toast.LENGTH_SHORT).show();
    }

    public void taobaoChecked(View view) {
        alibcShowParams = new AlibcShowParams(OpenType.Native, false);
        // Native mode with a client type selects which app scheme is used, here the Taobao one,
        // and the Tmall one in tmallChecked.
        alibcShowParams.setClientType("taobao_scheme");
        Toast.makeText(this, "淘宝", Toast.LENGTH_SHORT).show();
    }

    public void tmallChecked(View view) {
        alibcShowParams = new AlibcShowParams(OpenType.Native, false);
        alibcShowParams.setClientType("tmall_scheme");
        Toast.makeText(this, "天猫", Toast.LENGTH_SHORT).show();
    }

    /**
     * The cart page needs no item id and is opened without Taoke params.
     */
    public void showCart(View view) {
        AlibcBasePage alibcBasePage = new AlibcMyCartsPage();
        AlibcTrade.show(this, alibcBasePage, alibcShowParams, null, exParams, new AliTradeCallback());
    }

    public void showDetail(View view) {
        AlibcBasePage alibcBasePage;
        if (!TextUtils.isEmpty(itemId)) {
            alibcBasePage = new AlibcDetailPage(itemId);
        } else {
            alibcBasePage = new AlibcDetailPage(itemId.trim());
        }
        // The Taoke params are rebuilt on every call and kept in the field, so the field always
        // reflects the most recent detail request.
        if (isTaoke) {
            //pid replace your pid
            alibcTaokeParams = new AlibcTaokeParams("YOUR_PID", "", "");
        } else {
            alibcTaokeParams = null;
        }
        // An inline callback is used here instead of AliTradeCallback so a payment result can
        // trigger the order upload.
        AlibcTrade.show(this, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                // Only add-to-cart and payment results are handled; any other result type is
                // silently ignored.
                if (tradeResult.resultType.equals(ResultType.TYPECART)) {
                    Toast.makeText(BaseApplication.application, "加购成功", Toast.LENGTH_SHORT).show();
                } else if (tradeResult.resultType.equals(ResultType.TYPEPAY)) {
                    //上传返利订单号
                    uploadOrders(tradeResult.payResult.paySuccessOrders.toString());
                    Toast.makeText(BaseApplication.application, "支付成功,成功订单号为" + tradeResult.payResult.paySuccessOrders, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Toast.makeText(BaseApplication.application, "电商SDK出错,错误码=" + errCode + " / 错误消息=" + errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 上传返利订单号
     */
    public void uploadOrders(String mOrderId) {
        // This callback only writes to the log, so the user never learns whether the upload
        // worked.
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
        // A null or empty id skips the request, and the callback is then never called.
        if (mOrderId != null && !mOrderId.equals("")) {
            // An exception thrown while starting the request is printed and swallowed, so it
            // cannot escape into the trade callback that called this method.
            try {
                mNetUtil.uploadOrders(mContext, mOrderId, callBack);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Tears down the Baichuan SDK every time this activity is destroyed, before the
        // framework's own cleanup.
        AlibcTradeSDK.destory();
        super.onDestroy();
    }
}
