/*
 * Collects a phone number, a password, a repeated password and a verification code, requests a
 * code, and submits the registration through NetUtil, reporting each outcome with a toast. Four
 * TextWatchers copy the trimmed field text into mPhone, mPwd, mRepwd and mCode, so the click
 * handlers check those cached strings rather than reading the views. Requesting a code disables
 * the code button. A successful or waiting reply then starts a once-per-second countdown, which
 * handler and runnable drive through the shared distance counter until the button is enabled
 * again. A successful registration closes the activity.
 */
package com.syvevex.tbbrowser.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mingle.widget.LoadingView;
import com.syvevex.base.activity.BaseActivity;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.constant.Constant;
import com.syvevex.tbbrowser.util.NetCallBack;
import com.syvevex.tbbrowser.util.NetUtil;
import com.syvevex.tbbrowser.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class RegisterActivity extends BaseActivity{

    private EditText       mETPhone;
    private EditText       mETPwd;
    private EditText       mETPwd2;
    private EditText       mETCode;
    private LinearLayout   mLLRegister;
    private LoadingView    mLLLoading;
    private LinearLayout   mLLBack;
    private Button         mBtnCode;

    public NetUtil mNetUtil = new NetUtil();
    private Context mContext;

    /**
     * Trimmed copies of the four inputs, kept current by the watchers in initComponent. Each stays
     * null until the user first edits its field, which is why every check tests for null before
     * anything else.
     */
    private String  mPhone;
    private String  mPwd;
    private String  mRepwd;
    private String  mCode;

    /**
     * Seconds left on the code-button countdown. runnable lowers it once per tick, and getCode
     * sets it to 60 or to the server's wait before each countdown starts.
     */
    private int distance = Constant.GET_AUTH_CODE_TIME;

    @Override
    public int initBarColor() {
        return R.color.status_bar_bg;
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_register;
    }

    /**
     * Bound to the looper of the thread that creates the activity, so the delayed runnable posts
     * run there and may update mBtnCode.
     */
    public Handler handler = new Handler();
    /**
     * Each tick shows the remaining seconds and reschedules itself one second later. Starting from
     * 60, it shows 60 down to 1 over 60 ticks. On the tick where distance is 0 it restores the
     * orange background and makes the button clickable instead of rescheduling.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(distance>0){
                mBtnCode.setText(distance+"秒后重新获取");
                distance--;
                handler.postDelayed(this,1000);
            }else{
                mBtnCode.setBackgroundColor(Color.rgb(248,82,0));
                mBtnCode.setText("重新获取验证码");
                mBtnCode.setClickable(true);
            }
        }
    };
    /**
     * Greys the button and schedules the first tick one second later. The button stays unclickable
     * because getCode disabled it before the request, and only the runnable's last tick makes it
     * clickable again.
     */
    public void countDown(){
        mBtnCode.setBackgroundColor(Color.parseColor("#aaaaaa"));
        handler.postDelayed(runnable,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时停止倒计时
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void initComponent() {
        // Kept so the anonymous listeners and callbacks can pass the activity wherever a Context
        // is needed.
        mContext = this;
        mETPhone = (EditText) findViewById(R.id.et_register_phone);
        mETPwd = (EditText) findViewById(R.id.et_register_psd);
        mETPwd2 = (EditText) findViewById(R.id.et_register_psd2);
        mETCode = (EditText) findViewById(R.id.et_register_code);
        mLLRegister = (LinearLayout) findViewById(R.id.ll_register);
        mLLLoading = (LoadingView) findViewById(R.id.ll_register_loading);
        mLLBack = (LinearLayout) findViewById(R.id.ll_register_back);
        mBtnCode = (Button) findViewById(R.id.btn_register_code);
        mLLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that the cached phone is non-empty and numeric before asking for a
                // code. The scene value is passed unchanged to NetUtil.getAuthCode.
                if(mPhone!=null&&!mPhone.equals("")&&TextUtil.isNumeric(mPhone)){
                    String scene = "1";
                    getCode(mPhone,scene);
                }else{
                    Toast.makeText(mContext,"请输入正确的手机号码！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mLLRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: phone present, phone numeric, password at least 6 characters after
                // trimming, repeat equal to password, code non-empty. For example, a 5-character
                // password with a matching repeat stops at the length check and never reaches
                // register.
                if(mPhone!=null&&!mPhone.equals("")){
                    if(TextUtil.isNumeric(mPhone)){
                    if(mPwd!=null&&mPwd.length()>=6){
                    if(mRepwd!=null&&mRepwd.equals(mPwd)){
                    if(mCode!=null&&!mCode.equals("")){
                        register(mPhone,mPwd,mRepwd,mCode);
                    }else{
                        Toast.makeText(mContext,"请输入验证码！",Toast.LENGTH_SHORT).show();
                    }
                    }else{
                        Toast.makeText(mContext,"两次密码输入不一致！",Toast.LENGTH_SHORT).show();
                    }
                    }else{
                        Toast.makeText(mContext,"密码长度不可少于6！",Toast.LENGTH_SHORT).show();
                    }
                    }else{
                        Toast.makeText(mContext,"请输入正确的手机号码！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext,"手机号码不可为空！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each watcher stores the trimmed text after every edit, so leading and trailing spaces
        // never reach validation or the request. Clearing a field leaves an empty string rather
        // than null.
        mETPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                mPhone = s.toString().trim();
            }
        });
        mETPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                mPwd = s.toString().trim();
            }
        });
        mETPwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                mRepwd = s.toString().trim();
            }
        });
        mETCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                mCode = s.toString().trim();
            }
        });
    }



    /**
     * Marks the button busy, then calls NetUtil.getAuthCode with a callback that decides how the
     * button recovers: through a countdown, or by being enabled again at once.
     */
    public void getCode(String phone, String scene){
        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    if (code != null ) {
                        // Code "0" starts a fresh 60-second countdown from the top.
                        if(code.equals("0")){
                            Log.v("getCode","获取验证码成功！");
                            Toast.makeText(mContext,"验证码已发送！",Toast.LENGTH_SHORT).show();
                            distance = Constant.GET_AUTH_CODE_TIME;
                            countDown();
                        }else if(code.equals("1000")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            distance = data.getInt("time");
                            String msg = jsonObject.getString("msg");
                            //失败
                            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                            countDown();
                        }
                        else{
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                            Log.v("getCode","获取验证码失败！");
                            mBtnCode.setText("重新获取验证码");
                            mBtnCode.setClickable(true);
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                        mBtnCode.setText("重新获取验证码");
                        mBtnCode.setClickable(true);
                        Log.v("getCode","获取验证码失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.v("getCode","获取验证码失败！");
                    mBtnCode.setText("重新获取验证码");
                    mBtnCode.setClickable(true);
                    Toast.makeText(mContext,"获取验证码失败！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                Log.v("getCode","获取验证码失败！");
                mBtnCode.setText("重新获取验证码");
                mBtnCode.setClickable(true);
                Toast.makeText(mContext,"获取验证码失败！",Toast.LENGTH_SHORT).show();
            }
        };
        // The button is disabled before the call so further taps cannot start a second request
        // while this one is pending. If the call itself throws, the catch restores the button the
        // same way the callbacks do.
        try {
            mBtnCode.setText("获取中...");
            mBtnCode.setClickable(false);
            mNetUtil.getAuthCode(phone,scene,mContext,callBack);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("getCode","获取验证码失败！");
            mBtnCode.setText("重新获取验证码");
            mBtnCode.setClickable(true);
            Toast.makeText(mContext,"获取验证码失败！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loading view and sends the registration through NetUtil.register. Every path hides
     * the loading view again: onSuccess hides it before parsing, so even an unreadable reply
     * clears it.
     */
    public void register(String phone, String pwd, String repwd, String code){
        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onSuccess(String content) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    // Only code "0" counts as success and closes the activity. Any other code
                    // leaves the form filled in and shows the server's msg.
                    if (code != null && code.equals("0")) {
                        Log.v("register","注册成功！");
                        Toast.makeText(mContext,"注册成功！",Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        //失败
                        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                        Log.v("register","注册失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"注册异常",Toast.LENGTH_SHORT).show();
                }
            }

            // A network failure only logs and hides the loading view, and the user sees no toast.
            @Override
            public void onFailure() {
                Log.v("register","注册失败！");
                hideLoading();
            }
        };
        try {
            showLoading();
            mNetUtil.register(mContext,phone,pwd,repwd,code,callBack);
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }


    /**
     * Both loading helpers do nothing when the loading view was not found.
     */
    public void showLoading() {
        if (mLLLoading != null) {
            mLLLoading.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (mLLLoading != null) {
            mLLLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Back closes the activity directly and reports the key as consumed. All other keys fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
