/*
 * Runs the main screen as four bottom tabs, each backed by a fragment that is created on first
 * use, kept in the fragment manager under a tag, and then only hidden or shown. The tab index
 * lives in a static field that clicks, logout and saved state all update before calling
 * showFragment. It also handles app update checks, both on every resume and on network changes.
 * The first check fetches version data from the server into GlobalData, and later checks reuse
 * that cached data. A back press must be repeated within two seconds to shut the SDK down and kill
 * the process.
 */
package com.syvevex.tbbrowser.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvevex.leaf.tbbrowser.R;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevex.base.activity.BaseFragmentActivity;
import com.syvevex.base.data.GlobalData;
import com.syvevex.base.service.ConnectionChageReceiver;
import com.syvevex.base.service.INetChangeCallBack;
import com.syvevex.base.util.AndroidUtil;
import com.syvevex.base.util.NetBaseUtil;
import com.syvevex.tbbrowser.entity.Result;
import com.syvevex.tbbrowser.entity.Update;
import com.syvevex.tbbrowser.fragment.HomeFragment;
import com.syvevex.tbbrowser.fragment.MeFragment;
import com.syvevex.tbbrowser.fragment.SearchFragment;
import com.syvevex.tbbrowser.fragment.SuperBackFragment;
import com.syvevex.tbbrowser.util.NetCallBack;
import com.syvevex.tbbrowser.util.NetUtil;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity implements MeFragment.MyListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    private static final String CURR_INDEX = "currIndex";

    /**
     * Static, so its value is shared across activity instances; initData resets it to 0 on every
     * onCreate and then restores the saved value, so a new instance never inherits a stale tab.
     */
    private static int currIndex = 0;

    private FragmentManager fragmentManager;
    /**
     * Tags indexed 0 to 3, matching the case order in instantFragment and the index each tab click
     * sets; reordering one without the others makes a tab find or add the wrong fragment.
     */
    private ArrayList<String> fragmentTags;

    //**********  判断网络状况  **********
    public NetUtil mNetUtil = new NetUtil();
    public Boolean isHint = false;
//*********************  end  *********************
    //********** 退出   **********
    private static Boolean isExit = false;
    private Map<String, String> exParams;
    private AlibcTaokeParams alibcTaokeParams;
    private AlibcShowParams alibcShowParams;
//*********************  end  *********************

    public String mUid;

    private ImageView mImSearch, mImHome, mImMe, mSuper;
    private LinearLayout mlySearch, mlyHome, mlyMe, mlySuper;
    private TextView mTvSearch, mTvHome, mTvMe, mTvSuper;

    /**
     * The fragment manager must be assigned before initData, because hideSavedFragment reads it;
     * initView ends with showFragment, so initData must first settle currIndex.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        initData(savedInstanceState);
        initView();
        initNet();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
//保存当前位置，重建时恢复
        outState.putInt(CURR_INDEX, currIndex);
    }


    /**
     * With a saved bundle, the restored index picks which restored fragment to hide; with none,
     * the first screen is always tab 0.
     */
    private void initData(Bundle savedInstanceState) {
        fragmentTags = new ArrayList<>(Arrays.asList("HomeFragment", "SuperFragment", "RebateFragment", "MemberFragment"));
        currIndex = 0;
        if (savedInstanceState != null) {
            currIndex = savedInstanceState.getInt(CURR_INDEX);
            hideSavedFragment();
        }
    }


    /**
     *  hide the previous tab before recreate
     */
    private void hideSavedFragment() {
        // After recreation the fragment manager brings back earlier fragments by tag, so the one
        // for the saved index may already exist; the later showFragment call shows it again.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(currIndex));
        if (fragment != null) {
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    private void initView() {
        //**********  控件  **********
        //底部UI上图标控件
        mImSearch = (ImageView) findViewById(R.id.im_search);
        mImHome = (ImageView) findViewById(R.id.im_home);
        mImMe = (ImageView) findViewById(R.id.im_me);
        mSuper = (ImageView) findViewById(R.id.im_super);

        //tab按钮布局
        mlySearch = (LinearLayout) findViewById(R.id.linear_search);
        mlyHome = (LinearLayout) findViewById(R.id.linear_home);
        mlyMe = (LinearLayout) findViewById(R.id.linear_me);
        mlySuper = (LinearLayout) findViewById(R.id.linear_super);

        //tab文字
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvHome = (TextView) findViewById(R.id.tv_home);
        mTvMe = (TextView) findViewById(R.id.tv_me);
        mTvSuper = (TextView) findViewById(R.id.tv_super);


        //*********************  end  *********************

        //**********  监听  **********
        //切换到首页
        mlyHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //**********  定义点击后的开启fragment  **********
                //主页定为第一页
                currIndex = 0;
                // Every tab handler first resets all four icons and labels to the unselected look,
                // then highlights only its own.
                setDefaultTabs();
                setTitleBarColor(R.color.status_bar_bg);

                //主页按钮为选中状态
                mImHome.setImageResource(R.drawable.home_ed);
                //主页文字为选中状态
                mTvHome.setTextColor(Color.parseColor("#CE3C39"));
                showFragment();
                //*********************  end  *********************
            }
        });
        //切换到搜索
        mlySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //**********  定义点击后的开启fragment  **********
                //搜索列表定为第二页
                currIndex = 1;
                setDefaultTabs();
                setTitleBarColor(R.color.white);

                mImSearch.setImageResource(R.drawable.fanli_ed);
                //搜索文字为选中状态
                mTvSearch.setTextColor(Color.parseColor("#CE3C39"));
                showFragment();
                //*********************  end  *********************
            }
        });
        //切换到超级返现
        mlySuper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //**********  定义点击后的开启fragment  **********
                //超级返现定为第三页
                currIndex = 2;
                setDefaultTabs();
                setTitleBarColor(android.R.color.white);

                mSuper.setImageResource(R.drawable.superback_ed);
                //超级返现文字为选中状态
                mTvSuper.setTextColor(Color.parseColor("#CE3C39"));
                showFragment();
                //*********************  end  *********************
            }
        });
        //切换到我
        mlyMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //**********  定义点击后的开启fragment  **********
                String token = SharedPreferencesUtil.getToken(MainActivity.this);
                // Without a stored token the Me tab is not opened: currIndex and the tab highlight
                // stay as they were, and LoginActivity is launched instead.
                if (token != null) {
                    //我的定为第四页
                    currIndex = 3;
                    setDefaultTabs();
                    setTitleBarColor(R.color.status_bar_bg);

                    mImMe.setImageResource(R.drawable.my_ed);
                    //我的文字为选中状态
                    mTvMe.setTextColor(Color.parseColor("#CE3C39"));
                    showFragment();
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                //*********************  end  *********************
            }
        });
        //*********************  end  *********************
        showFragment();

    }


    /**
     *  设置默认页
     */
    private void setDefaultTabs() {
        mImSearch.setImageResource(R.drawable.fanli);
        mImHome.setImageResource(R.drawable.home);
        mImMe.setImageResource(R.drawable.my);
        mSuper.setImageResource(R.drawable.superback);

        mTvSearch.setTextColor(Color.parseColor("#636563"));
        mTvHome.setTextColor(Color.parseColor("#636563"));
        mTvMe.setTextColor(Color.parseColor("#636563"));
        mTvSuper.setTextColor(Color.parseColor("#636563"));

    }

    /**
     *  显示fragment
     */
    private void showFragment() {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reuses the fragment already registered under this tab's tag, so switching tabs keeps
        // each fragment's state rather than rebuilding it.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(currIndex));
        if (fragment == null) {
            fragment = instantFragment(currIndex);
        }

        // All added tab fragments are hidden in the same transaction, so only the target stays
        // visible once it is shown or added below.
        for (int i = 0; i < fragmentTags.size(); i++) {
            Fragment tabFragment = fragmentManager.findFragmentByTag(fragmentTags.get(i));
            if (tabFragment != null && tabFragment.isAdded()) {
                fragmentTransaction.hide(tabFragment);
            }
        }
        //已添加则显示，否则就添加当前的fragment
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.fragment_container, fragment, fragmentTags.get(currIndex));
        }
        // Allowing state loss lets a tab switch, such as one from onMeLoginOut, commit even after
        // state was saved; executing pending transactions at once makes the new tag findable by
        // the next findFragmentByTag call.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     *  实例化fragment
     *
     * @param currIndex 页码
     * @return Fragment
     */
    private Fragment instantFragment(int currIndex) {

        Fragment fragment = null;
        // Any index outside 0 to 3 gives null; every caller here passes only 0 to 3.
        switch (currIndex) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new SearchFragment();

                break;
            case 2:
                fragment = new SuperBackFragment();
                break;
            case 3:
                fragment = new MeFragment();
                break;
        }
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
//拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed entirely, so it never pops fragments or finishes the activity
            // through the default path.
            exitBy2Click();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //双击退出
    private void exitBy2Click() {
        // For example, a press at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5
        // s only shows the toast again, because the timer has cleared the flag at 2 s.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出溜溜", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            // The TimerTask runs on the timer's own thread and only resets the static flag; it
            // touches no views.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000); //2秒后执行
        } else {
            //退出sdk
            AlibcTradeSDK.destory();
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onMeLoginOut() {
        // Logging out from the Me tab returns to the home tab with the same steps as a home tab
        // click.
        currIndex = 0;
        setDefaultTabs();
        setTitleBarColor(R.color.status_bar_bg);


        mImHome.setImageResource(R.drawable.home_ed);
        //主页文字为选中状态
        mTvHome.setTextColor(Color.parseColor("#CE3C39"));
        showFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放网络变化回调，不再持有已销毁的页面
        ConnectionChageReceiver.setNetChangeCallBack(null);
    }

    /**
     * 网络变化时检查更新
     */
    private void initNet() {
        // The receiver holds a single static callback; it is replaced here and cleared in
        // onDestroy, so only the latest activity gets network-change update checks.
        ConnectionChageReceiver.setNetChangeCallBack(new INetChangeCallBack() {

            @Override
            public void netChange() {
                updateApp();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //版本更新判断
        updateApp();
        // mUid is refreshed on each resume, so it reflects a login done in LoginActivity once this
        // screen returns.
        mUid = SharedPreferencesUtil.getToken(this);
    }

    private void updateApp() {
        // 更新
        if (GlobalData.isCheckedUpdate) {
            // Re-prompts only for a version flagged for update that differs from the installed
            // one, when online, when no update is running, and when the application context
            // exists.
            if (GlobalData.isUpdate
                    && !AndroidUtil.getVersion(MainActivity.this).equals(GlobalData.version_num)
                    && NetBaseUtil.isNetworkAvailable(GlobalData.globalContext)
                    && !GlobalData.isUpdating && GlobalData.appContext != null) {
                // The flag is set before checkUpdate so that a resume and a network change
                // arriving together start only one update.
                GlobalData.isUpdating = true;
                GlobalData.appContext.checkUpdate(true,
                        GlobalData.isUpdate, GlobalData.version_num);
            }
        } else {
            initUpdate();
        }
    }

    private void initUpdate() {
        // Both callbacks are inherited methods of NetCallBack; onFailure is empty, so
        // isCheckedUpdate stays false and the next resume or network change retries the request.
        NetUtil.updateApp(this, new NetCallBack() {
            @Override
            public void onSuccess(String content) {
                Log.v("welldo log", "onSuccess :" + content);

                Gson gson = new Gson();
                //解析json数据，并重新封装
                Result<Update> result = gson.fromJson(content, new TypeToken<Result<Update>>() {}.getType());
                // Code 0 marks a successful reply, and only then is data read; another code logs
                // msg and leaves the cache unset.
                if(result.getCode() == 0){
                    String version = AndroidUtil.getVersion(MainActivity.this);
                    if (!version.equals(result.getData().getVersion().getVersion_num())) {
                        GlobalData.upgradeUrlHeader = result.getData().getVersion().getUrl();
                        GlobalData.remark = result.getData().getVersion().getLog();
                        // For example, local "1.0", server "1.1" and updating "0" give isUpdate
                        // false; checkUpdate(true, false, "1.1") still runs once here, but later
                        // cached checks skip it because isUpdate is false.
                        if(result.getData().getVersion().getUpdating().equals("1")){
                            GlobalData.isUpdate = true;
                        }else {
                            GlobalData.isUpdate = false;
                        }
                        // The remote version is stored only when it differs, so with matching
                        // versions the cached version_num stays at its earlier value.
                        GlobalData.version_num = result.getData().getVersion().getVersion_num();
                        //检查更新
                        if (NetBaseUtil.isNetworkAvailable(GlobalData.globalContext)
                                && !GlobalData.isUpdating
                                && GlobalData.appContext != null) {
                            GlobalData.isUpdating = true;
                            GlobalData.appContext.checkUpdate(true,
                                    GlobalData.isUpdate,
                                    result.getData().getVersion().getVersion_num());
                        }
                    }
                    // Set for any code-0 reply, even when versions match, so later updateApp calls
                    // take the cached path and make no more requests.
                    GlobalData.isCheckedUpdate = true;
                }else{
                    Log.e("updateApp", "版本更新信息获取失败！" + result.getMsg());
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
