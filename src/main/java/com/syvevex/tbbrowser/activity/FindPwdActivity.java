/*
 * Lets a user reset a forgotten password by phone number, reusing the registration layout with a
 * relabelled title, button and password hints. Text watchers copy each trimmed field into a String
 * field on every edit, and the two click handlers read only those copies. The code button checks
 * the phone and calls getCode. The reset button runs an ordered validation chain and calls
 * resetPwd. A successful code request starts a one-second Handler loop that counts distance down
 * on the code button and re-enables it at zero, while resetPwd shows the loading view during the
 * request and closes the screen on a "0" reply.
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
import android.widget.TextView;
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

/**
 * @describe 找回密码界面
 */
@SuppressLint("ResourceAsColor")
public class FindPwdActivity extends BaseActivity {

    private TextView mTVTitle;
    private TextView mTVRegister;
    private LinearLayout mLLBack;
    private LinearLayout mLLRegister;
    private EditText mETPhone;
    private EditText mETPwd;
    private EditText mETPwd2;
    private EditText mETCode;
    private Context mContext;
    /**
     * These mirror the input fields and are set only by the text watchers; they stay null until
     * the user first edits the matching field, which is why every check tests for null before
     * anything else.
     */
    private String mPhone;
    private String mPwd;
    private String mRepwd;
    private String mCode;
    private Button mBtnCode;
    private LoadingView mLLLoading;
    // 网络工具
    public NetUtil mNetUtil = new NetUtil();
    /**
     * Seconds left in the resend countdown; getCode sets it to 60 on a fresh send or to the
     * server's data.time on a 1000 reply, and runnable decrements it once per tick.
     */
    private int distance = Constant.GET_AUTH_CODE_TIME;
    /**
     * Created with the looper of the thread constructing the activity, so runnable's button
     * updates run on that thread.
     */
    public Handler handler = new Handler();

    @Override
    public int initBarColor() {
        return R.color.status_bar_bg;
    }

    @Override
    protected int getMainContentViewId() {
        // Reuses the registration layout; initComponent relabels the shared views so the same ids
        // serve the reset form.
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {

    }

    /**
     * The caller must set distance first, because the ticks read that field rather than taking an
     * argument. Clickability is left as getCode set it, so the button stays disabled until the
     * countdown ends.
     */
    public void countDown() {
            mBtnCode.setBackgroundColor(Color.parseColor("#aaaaaa"));
            handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时停止倒计时
        handler.removeCallbacks(runnable);
    }

    /**
     * Each tick shows the remaining seconds, decrements and reposts itself. With distance 60 the
     * label reads 60 at one second and 1 at sixty seconds, and at sixty-one seconds the orange
     * colour, resend text and clickability come back.
     */
    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            if (distance > 0) {
                mBtnCode.setText(distance + "秒后重新获取");
                distance--;
                handler.postDelayed(this, 1000);
            }else{
                mBtnCode.setBackgroundColor(Color.rgb(248,82,0));
                mBtnCode.setText("重新获取验证码");
                mBtnCode.setClickable(true);
            }
        }
    };

    @Override
    protected void initComponent() {
        // context
        mContext = this;
        // 取得组件
        mETPhone = (EditText) findViewById(R.id.et_register_phone);
        mETPwd = (EditText) findViewById(R.id.et_register_psd);
        mETPwd2 = (EditText) findViewById(R.id.et_register_psd2);
        mETCode = (EditText) findViewById(R.id.et_register_code);
        mLLRegister = (LinearLayout) findViewById(R.id.ll_register);
        mLLLoading = (LoadingView) findViewById(R.id.ll_register_loading);
        mLLBack = (LinearLayout) findViewById(R.id.ll_register_back);
        mBtnCode = (Button) findViewById(R.id.btn_register_code);
        mTVTitle = (TextView) findViewById(R.id.tv_registerTitle);
        mTVRegister = (TextView) findViewById(R.id.tv_registerBtn);

        // The layout is shared with registration, so the title, action text and password hints are
        // overwritten here to make it the reset form.
        mTVTitle.setText("找回密码");
        mTVRegister.setText("确认重置");
        mETPwd.setHint("请输入新密码");
        mETPwd2.setHint("请再次输入新密码");

        // 注册退出监听
        mLLBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 注册获取验证码监听
        mBtnCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 校验手机号是否是数字
                if (mPhone != null && !mPhone.equals("") && TextUtil.isNumeric(mPhone)) {
                    String scene = "2";
                    // 发送验证码
                    getCode(mPhone, scene);
                } else {
                    Toast.makeText(mContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 注册重置按钮监听
        mLLRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // appears: phone present, phone numeric, new password at least six characters,
                // confirmation equal to it, code present. Only when all pass is resetPwd called.
                if (mPhone == null || mPhone.equals("")) {
                    Toast.makeText(mContext, "手机号码不可为空！", Toast.LENGTH_SHORT).show();
                } else if (!TextUtil.isNumeric(mPhone)) {
                    Toast.makeText(mContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                } else if (mPwd == null || mPwd.length() < 6) {
                    Toast.makeText(mContext, "密码长度不可少于6！", Toast.LENGTH_SHORT).show();
                } else if (mRepwd == null || !mRepwd.equals(mPwd)) {
                    Toast.makeText(mContext, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
                } else if (mCode == null || mCode.equals("")) {
                    Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
                } else {
                    // 发送重置密码
                    resetPwd(mPhone, mPwd, mRepwd, mCode);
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
        // 注册密码输入回调
        mETPwd2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 赋值密码
                mRepwd = s.toString().trim();
            }
        });

        // 注册验证码输入回调
        mETCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 赋值验证码
                mCode = s.toString().trim();
            }
        });
    }

    /**
     *
     * 获取验证码
     */
    public void getCode(String phone, String scene) {
        // 创建回调对象
        NetCallBack callBack = new NetCallBack() {

            @Override
            public void onSuccess(String content) {
                // 返回JSON结果
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws JSONException when the key is absent, which sends the reply
                    // to the catch block that re-enables the button.
                    String code = jsonObject.getString("code");

                    if (code != null) {
                        // Code 0 means the code was sent, so the countdown restarts at the full 60
                        // seconds.
                        if (code.equals("0")) {
                            Log.v("getCode", "获取验证码成功！");
                            Toast.makeText(mContext, "验证码已发送！", Toast.LENGTH_SHORT).show();
                            distance = Constant.GET_AUTH_CODE_TIME;
                            countDown();
                        } else if (code.equals("1000")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            distance = data.getInt("time");
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            countDown();
                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            Log.v("getCode", "获取验证码失败！");
                            mBtnCode.setText("重新获取验证码");
                            mBtnCode.setClickable(true);
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        mBtnCode.setText("重新获取验证码");
                        mBtnCode.setClickable(true);
                        Log.v("getCode", "获取验证码失败！");
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing field lands here and is treated like a failed
                    // request, restoring the button.
                    e.printStackTrace();
                    Log.v("getCode", "获取验证码失败！");
                    mBtnCode.setText("重新获取验证码");
                    mBtnCode.setClickable(true);
                    Toast.makeText(mContext, "获取验证码失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                Log.v("getCode", "获取验证码失败！");
                mBtnCode.setText("重新获取验证码");
                mBtnCode.setClickable(true);
                Toast.makeText(mContext, "获取验证码失败！", Toast.LENGTH_SHORT).show();
            }
        };

        try {
            // 获取期间禁止重复点击
            mBtnCode.setText("获取中...");
            mBtnCode.setClickable(false);
            mNetUtil.getAuthCode(phone, scene, mContext, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("getCode", "获取验证码失败！");
            mBtnCode.setText("重新获取验证码");
            mBtnCode.setClickable(true);
            Toast.makeText(mContext, "获取验证码失败！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     *
     * 重置密码
     */
    public void resetPwd(String phone, String pwd, String repwd, String code) {
        // 创建回调对象
        NetCallBack callBack = new NetCallBack() {

            @Override
            public void onSuccess(String content) {
                // 隐藏加载控件
                hideLoading();
                // 返回JSON结果
                try {
                    // Loading was already hidden before parsing, so it disappears whatever the
                    // reply contains, including unparsable JSON.
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");

                    // Only code 0 counts as success, after which the screen closes; any other code
                    // shows the server's msg and leaves the form filled for another try.
                    if (code != null && code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Log.v("resetPwd", "密码重置成功！");
                        Toast.makeText(mContext, "密码重置成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        Log.v("resetPwd", "密码重置失败！");
                    }
                } catch (JSONException e) {
                    // A parse error only prints the trace: no toast is shown and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // 隐藏加载控件
                Log.v("resetPwd", "密码重置失败！");
                // A failed request hides the loading view and logs, but shows no toast.
                hideLoading();
            }
        };

        try {
            // 显示加载控件
            showLoading();
            // Loading is shown just before this call; each callback and the catch below hide it
            // again. Both the new password and its confirmation are sent, already checked equal by
            // the reset handler.
            mNetUtil.resetPwd(mContext, phone, pwd, repwd, code, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            // 隐藏加载控件
            hideLoading();
        }
    }

    /**
     * 显示加载控件
     */
    public void showLoading() {
        // The null check turns these calls into no-ops if the view was not found in the layout.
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
        // 当点击返回键时，退出当前界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 关闭当前界面
            this.finish();
            // Back finishes the screen and returns true to consume the key, so the superclass
            // never sees it; other keys fall through below.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
