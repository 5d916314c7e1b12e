/*
 * Logs a user in with phone number and password, and links to the registration and password-reset
 * screens. Text watchers keep trimmed copies of both fields in mPhone and mPwd, and the login
 * button validates those copies before calling login. login shows the loading view and sends the
 * request through NetUtil. On a reply with code 0 it stores the returned token and uid with
 * SharedPreferencesUtil and closes the screen; any other reply shows the server's message and
 * keeps the form open.
 */
package com.syvevex.tbbrowser.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.LoadingView;
import com.syvevex.base.activity.BaseActivity;
import com.syvevex.base.service.BaseApplication;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.util.NetCallBack;
import com.syvevex.tbbrowser.util.NetUtil;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;
import com.syvevex.tbbrowser.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * 控件
     */
    private EditText mETPhone;
    private EditText mETPwd;
    private TextView mTVRgister;
    private TextView mTVFindPwd;
    private LinearLayout mLLBack;
    private LinearLayout mLLLogin;
    private LinearLayout mLLKeyboard;
    private Context mContext;
    /**
     * Trimmed copies of the two inputs, written only by the text watchers; they stay null until
     * the matching field is first edited, hence the null checks in the login handler.
     */
    private String mPhone;
    private String mPwd;

    // loading
    private LoadingView mLLLoading;

    private BaseApplication app;

    // 网络工具
    public NetUtil mNetUtil = new NetUtil();

    @Override
    public int initBarColor() {
        return R.color.status_bar_bg;
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initComponent() {
        // context
        mContext = this;
        // 取得登录组件
        mETPhone = (EditText) findViewById(R.id.et_phone);
        mETPwd = (EditText) findViewById(R.id.et_psd);
        mTVRgister = (TextView) findViewById(R.id.tv_register);
        mTVFindPwd = (TextView) findViewById(R.id.tv_findpsd);
        mLLBack = (LinearLayout) findViewById(R.id.ll_login_back);
        mLLLogin = (LinearLayout) findViewById(R.id.ll_login);
        mLLKeyboard = (LinearLayout) findViewById(R.id.ll_keyboard);
        mLLLoading = (LoadingView) findViewById(R.id.ll_login_loading);
        // 注册注册跳转监听
        mTVRgister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到注册界面
                Intent intent = new Intent(mContext, RegisterActivity.class);
                // This screen is not finished here, so leaving registration returns to it.
                startActivity(intent);
            }
        });

        // 注册忘记密码监听
        mTVFindPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FindPwdActivity.class);
                startActivity(intent);
            }
        });

        // 注册退出监听
        mLLBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 注册登录监听
        mLLLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation stops at the first failure: phone present, phone numeric, then
                // password at least six characters after trimming. For example, "12345 " trims to
                // five characters and is rejected.
                if (mPhone == null || mPhone.equals("")) {
                    Toast.makeText(mContext, "手机号码不可为空！", Toast.LENGTH_SHORT).show();
                } else if (!TextUtil.isNumeric(mPhone)) {
                    Toast.makeText(mContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                } else if (mPwd == null || mPwd.length() < 6) {
                    Toast.makeText(mContext, "密码长度不可少于6！", Toast.LENGTH_SHORT).show();
                } else {
                    // 发送登录
                    login(mPhone, mPwd);
                }
            }
        });

        // 注册手机号码输入回调
        mETPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 赋值手机号码
                mPhone = s.toString().trim();
            }
        });

        // 注册密码输入回调
        mETPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 赋值密码
                mPwd = s.toString().trim();
            }
        });
    }

    /**
     *
     * 登录
     */
    public void login(String phone, String pwd) {
        // 创建回调对象
        NetCallBack callBack = new NetCallBack() {

            @Override
            public void onSuccess(String content) {
                // 隐藏加载控件
                hideLoading();
                // 返回JSON结果
                try {
                    // Loading was already hidden above, so it is gone whether parsing succeeds or
                    // throws.
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");

                    // Success needs code 0 and a data object with both token and uid. Both values
                    // are read before either is saved, so a reply missing uid throws and stores
                    // nothing.
                    if (code != null && code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String token = data.getString("token");
                        String uid = data.getString("uid");

                        SharedPreferencesUtil.saveToken(token, mContext);
                        SharedPreferencesUtil.saveUid(uid, mContext);
                        Log.v("login", "登录成功！");
                        Toast.makeText(mContext, "登录成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        Log.v("login", "登录失败！");
                    }
                } catch (JSONException e) {
                    // A parse error only prints the trace: there is no toast, and the screen stays
                    // open with loading hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // 隐藏加载控件
                Log.v("login", "登录失败！");
                // A network failure hides loading and logs, but shows no message.
                hideLoading();
            }
        };

        try {
            // 显示加载控件
            showLoading();
            // Loading is shown just before this call; the callbacks and the catch below are the
            // places that hide it again.
            mNetUtil.login(mContext, phone, pwd, callBack);
        } catch (Exception e) {
            // A synchronous exception from NetUtil.login hides the loading view so the form can be
            // used again.
            e.printStackTrace();
            // 隐藏加载控件
            hideLoading();
        }
    }

    /**
     * 显示加载控件
     */
    public void showLoading() {
        if (mLLLoading != null) {
            mLLLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载控件
     */
    public void hideLoading() {
        if (mLLLoading != null) {
            mLLLoading.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当点击返回键时，退出登录界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 关闭当前界面
            this.finish();
            // The back key closes the login screen and consumes the event; other keys go to the
            // superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static Boolean isExit = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
