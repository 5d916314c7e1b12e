/*
 * Shows the signed-in user's account screen: phone, balances and a service number loaded from the
 * server. It also has entries that open web pages for orders and cash-out, Alibaba cart and order
 * pages, the dialer, and logout. onAttach binds the host activity as the MyListener that handles
 * logout. onActivityCreated looks up the views, wires the listeners, and either fetches user info
 * with the stored token or opens the login screen. The token field is kept in step with stored
 * preferences so onResume refetches only when a new token appears, and the order and cash-out
 * links append that field to their URLs.
 */
package com.syvevex.tbbrowser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mingle.widget.LoadingView;
import com.syvevex.base.activity.AlertDialogActivity;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.AliWebActivity;
import com.syvevex.tbbrowser.activity.LoginActivity;
import com.syvevex.tbbrowser.activity.WebActivity;
import com.syvevex.tbbrowser.constant.Constant;
import com.syvevex.tbbrowser.entity.UserData;
import com.syvevex.tbbrowser.util.NetCallBack;
import com.syvevex.tbbrowser.util.NetUtil;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MeFragment extends Fragment{

    private LinearLayout mLLLoginOut, mLLOrder, mLLCash, mLLTbCart, mLLTbOrder, mLLServicePhone;
    private LoadingView mLLLoading;
    private TextView mTVPhone, mTVMoney, mTVTxMoney, mTVYJMoney, mTVServicePhone;

    public NetUtil mNetUtil=new NetUtil();
    private MyListener myListener;
    /**
     * The token the screen last loaded with; set in initView, updated in onResume, and read by the
     * order and cash-out links.
     */
    private String token;

    /**
     * Filled only by a successful user-info response; until then the service-phone row does
     * nothing when tapped.
     */
    private String mServicePhone;


    //宿主Activity需实现的回调接口
    public interface MyListener {
        //MyListener是主动传递信息给Activity时使用的接口
        //这里定义了一个退出的点击回调接口
        public void onMeLoginOut();
    }


    @Override
    public void onAttach(Activity activity) {
        // The cast below throws ClassCastException if the host activity does not implement
        // MyListener, so every host of this fragment must implement it.
        super.onAttach(activity);
        //将传入的Activity对象，转化成需要的监听对象
        myListener = (MyListener)activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_center, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs here rather than in onViewCreated, which only calls super; the views are
        // found through getActivity().
        init();
    }

    private void init() {
        //初始化各组件
        initView();
        //初始化监听事件
        initListener();
        //获取用户相关信息，未登录则跳转登录页
        String token = SharedPreferencesUtil.getToken(getActivity());
        // The local token read just above shadows the field set by initView, but both come from
        // the same stored value, so the following onResume sees them equal and does not fetch
        // again. With no token, the login screen opens instead.
        if (token != null)
            getUserInfo(token);
        else
            startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        //从登录页返回后，以新的token重新获取用户信息
        String stored = SharedPreferencesUtil.getToken(getActivity());
        // Example: init found no token and opened login; after sign-in the stored token is
        // non-null and differs from the field's null, so it is copied and fetched. When nothing
        // changed, or after logout cleared the stored token, nothing is fetched.
        if (stored != null && !stored.equals(token)) {
            token = stored;
            getUserInfo(token);
        }
    }

    private void initView(){
        // Setting the field here is what lets onResume skip a second fetch right after init.
        token = SharedPreferencesUtil.getToken(getActivity());
        mLLLoading = (LoadingView)getActivity().findViewById(R.id.ll_center_loading);
        mLLLoginOut = (LinearLayout)getActivity().findViewById(R.id.ll_exit);
        mLLOrder = (LinearLayout)getActivity().findViewById(R.id.ll_center_order);
        mLLCash = (LinearLayout)getActivity().findViewById(R.id.ll_center_cash);
        mLLTbOrder = (LinearLayout)getActivity().findViewById(R.id.ll_center_tbOrder);
        mLLTbCart = (LinearLayout)getActivity().findViewById(R.id.ll_center_tbCart);
        mLLServicePhone = (LinearLayout)getActivity().findViewById(R.id.ll_center_service_phone);
        mTVPhone = (TextView)getActivity().findViewById(R.id.tv_center_phone);
        mTVMoney = (TextView)getActivity().findViewById(R.id.tv_center_money);
        mTVTxMoney = (TextView)getActivity().findViewById(R.id.tv_center_tx_money);
        mTVYJMoney = (TextView)getActivity().findViewById(R.id.tv_center_yjsy_money);
        mTVServicePhone = (TextView)getActivity().findViewById(R.id.tv_center_service_phone);
    }

    private void initListener(){

        //退出按钮
        mLLLoginOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialogActivity.startAlertDialogActivity(getActivity(), "退出", "取消", "您是否确定退出该溜溜账号？", "溜溜", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored token and uid are cleared before the host is notified, so
                        // anything reading preferences afterwards sees the user as logged out; the
                        // host decides what follows through onMeLoginOut.
                        SharedPreferencesUtil.saveToken(null, getActivity());
                        SharedPreferencesUtil.saveUid(null, getActivity());
                        myListener.onMeLoginOut();
                    }
                },null);
            }
        });

        //我的订单
        mLLOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "订单跟踪");
                // Built from the token field, so the page opens with whatever token the screen
                // last loaded.
                bundle.putString("url", "https://rebate-app.example/front/user_tbkdd_index?token=" + token);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //提现按钮
        mLLCash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "余额提现");
                bundle.putString("url", "https://rebate-app.example/front/user_tx_index?token=" + token);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //淘宝购物车
        mLLTbCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               Intent it = new Intent(getActivity(), AliWebActivity.class);
               Bundle bundle = new Bundle();
               bundle.putString("title", "购物车");
               bundle.putInt("openType", Constant.OPNE_CAR);
               it.putExtras(bundle);
               startActivity(it);
            }
        });

        //淘宝订单
        mLLTbOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), AliWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "淘宝订单");
                bundle.putInt("openType", Constant.OPNE_ORDER);
                it.putExtras(bundle);
                startActivity(it);
            }
        });

        //客服电话按钮
        mLLServicePhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed
                // without the user.
                if (mServicePhone != null && !mServicePhone.isEmpty()) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mServicePhone));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(String token){

        // The token parameter shadows the field; callers pass either the freshly stored token or
        // the field itself.
        NetCallBack callBack=new NetCallBack(){
            @Override
            public void onSuccess(String content) {
                //获取用户信息成功
                hideLoading();

                try {
                    // Success is code "0"; org.json's getString also coerces a numeric 0 to "0". A
                    // missing code, data, servicePhone or user key throws JSONException and ends
                    // in the catch block.
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    if (code != null && code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        Gson gson = new GsonBuilder().create();
                        mServicePhone = data.getString("servicePhone");
                        JSONObject user = data.getJSONObject("user");
                        // Only the user object is mapped to UserData by Gson; servicePhone is read
                        // directly from data and kept for the dial button.
                        UserData ud = gson.fromJson(user.toString(), UserData.class);

                        Log.v("getUserInfo", "获取信息成功！");

                        mTVPhone.setText(ud.getPhone());
                        mTVMoney.setText(ud.getMoney());
                        mTVTxMoney.setText(ud.getTx_money());
                        mTVYJMoney.setText(ud.getYjsy());
                        mTVServicePhone.setText(mServicePhone);
                    }
                    else {
                        // Any other code shows the server's msg as a toast and leaves the
                        // displayed values as they were.
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        Log.v("getUserInfo", "获取信息失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.v("getUserInfo", "获取信息失败！");
                    Toast.makeText(getActivity(), "获取信息异常", Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }

            @Override
            public void onFailure() {
                //网络错误
                Log.v("getUserInfo", "获取信息失败！");
                hideLoading();
            }
        };

        try
        {
            // The loader is shown before the request; the catch hides it again if the call throws
            // before any callback can run.
            showLoading();
            mNetUtil.getUserInfo(getActivity(), token,callBack);
        }catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    public void showLoading() {
        // mLLLoading is null until initView runs, so both helpers guard against null and can be
        // called at any time.
        if (mLLLoading != null)
            mLLLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLLLoading != null)
            mLLLoading.setVisibility(View.GONE);
    }
}
