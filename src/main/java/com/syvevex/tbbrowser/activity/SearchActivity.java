/*
 * Searches items by keyword through an HTTP GET and lists the results in a RecyclerView wrapped in
 * a BGARefreshLayout that drives paging. Every search trigger calls beginRefreshing: the search
 * button, the keyboard action, a sort change, or a key passed in the starting Intent. The layout's
 * delegate callbacks then reset or advance pageNo and call getDatas, which appends the parsed page
 * to mDatas and refreshes the adapter. mFrontKey, pageNo and sort are shared state that getDatas
 * reads at request time. Tapping a result opens AliWebActivity with the item's id, or prompts the
 * user once to log in when no uid is stored.
 */
package com.syvevex.tbbrowser.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.syvevex.base.activity.AlertDialogActivity;
import com.syvevex.base.activity.BaseActivity;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.adapter.RecycleSearchAdapter;
import com.syvevex.tbbrowser.constant.Constant;
import com.syvevex.tbbrowser.entity.SearchShopping;
import com.syvevex.tbbrowser.entity.TBResult;
import com.syvevex.tbbrowser.util.CommonUtil;
import com.syvevex.tbbrowser.util.HttpResponseHandler;
import com.syvevex.tbbrowser.util.NetUtil;
import com.syvevex.tbbrowser.util.RecyclerViewClickListener;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class SearchActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    private TextView mSearch;
    private EditText mKey;
    private ImageView mDelete;
    private ImageView mBack;
    private RecyclerView mSearchList;
    private RecycleSearchAdapter mSearchAdapter;


    private AlibcShowParams alibcShowParams;
    private AlibcTaokeParams alibcTaokeParams;
    private Map<String, String> exParams;

    private BGARefreshLayout mRefreshLayout;
    public NetUtil mNetUtil = new NetUtil();

    /**
     * Backing list created here and handed to RecycleSearchAdapter. It is cleared on refresh and
     * appended to by each page, and the adapter learns of changes only through
     * notifyDataSetChanged.
     */
    private List<SearchShopping> mDatas;

    /**
     * Keyword sent with every page request. Each search trigger sets it before the refresh begins,
     * so load-more pages reuse the last searched keyword.
     */
    private String mFrontKey;

    private RadioGroup mRgSelection;
    private RadioButton mRbDefalut;
    private RadioButton mRbBack;
    private RadioButton mRbSales;

    /**
     * Page that getDatas requests: reset to 1 on refresh and raised by one on each load-more.
     */
    private int pageNo = 1;
    private int maxPage = 1;

    /**
     * Sort value sent unchanged with each request. The radio group sets it to 1, 2 or 3, and it
     * starts at 1.
     */
    private int sort = 1;

    /**
     * Raised by each refresh, so a reply to a request made before it is known as stale.
     */
    private int refreshNo = 0;

    @Override
    protected void initComponent() {
        init();
    }

    @Override
    public int initBarColor() {
        return R.color.white;
    }

    /**
     * Ignores the colour it is given and always passes white to the base implementation.
     */
    @Override
    public void setTitleBarColor(int color) {
        super.setTitleBarColor(R.color.white);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_search;
    }

    /**
     * initView must look up the views before initListener attaches to them. initDatas comes last
     * because it may start a refresh, which needs the delegate set in initView.
     */
    private void init() {
        initView();
        initListener();
        initDatas();
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKey.setText("");
            }
        });
        // Each tap reads the uid again. With no uid, the login dialog appears only on the first
        // tap; isHint then stays true, so later taps open the item anyway.
        mSearchList.addOnItemTouchListener(new RecyclerViewClickListener(this, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String uid = SharedPreferencesUtil.getUid(SearchActivity.this);
                if(uid==null&&!isHint){
                    AlertDialogActivity.startAlertDialogActivity(SearchActivity.this,"去登录","先逛逛","您还未登录溜溜账号，请登录哦！","溜溜");
                    isHint = true;
                }else{
                    // position indexes mDatas directly, because the adapter was built on this same
                    // list. Items without an open id are ignored.
                    String itemId = mDatas.get(position).getOpen_iid();
                    if(itemId!=null){
                        Intent it = new Intent(SearchActivity.this,AliWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title","溜溜");
                        bundle.putString("itemId",itemId);
                        bundle.putInt("openType", Constant.OPNE_GOODS_DEATAIL);
                        it.putExtras(bundle);
                        startActivity(it);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNo=1;
                // A blank key only shows a toast. Otherwise the untrimmed text becomes the
                // keyword, the keyboard is hidden, and the refresh starts the request.
                if(mKey.getText()!=null&&"".equals(mKey.getText().toString().trim())){
                    CommonUtil.showToast("请输入商品名称");
                }else{
                    mFrontKey =  mKey.getText().toString();
                    hideKeyboard();
                    mRefreshLayout.beginRefreshing();
                }
            }
        });
        mKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the send action or an Enter key event. Returning true marks the action
                // as handled, and any other action is left to the editor.
                if (actionId == EditorInfo.IME_ACTION_SEND ||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if ("".equals(mKey.getText().toString().trim())) {
                        CommonUtil.showToast("请输入商品名称");
                        return true;
                    }
                    mFrontKey = mKey.getText().toString();
                    mRefreshLayout.beginRefreshing();
                    CommonUtil.hideKeyboard(SearchActivity.this);
                    return true;
                }
                return false;
            }
        });
        mRgSelection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @TargetApi(23)
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Resets all three labels to grey, highlights the chosen one and records its sort
                // value. It then starts a new refresh, so the list reloads from page 1 in the new
                // order.
                setDefaultSelectionTextColor();
                switch (checkedId){
                    case R.id.rb_defalut:
                        mRbDefalut.setTextColor(Color.parseColor("#CE3C39"));
                        sort = 1;
                        break;
                    case R.id.rb_back:
                        sort = 2;
                        mRbBack.setTextColor(Color.parseColor("#CE3C39"));
                        break;
                    case R.id.rb_sales:
                        mRbSales.setTextColor(Color.parseColor("#CE3C39"));
                        sort = 3;
                        break;
                }
                mRefreshLayout.beginRefreshing();
            }
        });
    }
    private void setDefaultSelectionTextColor(){
        mRbDefalut.setTextColor(Color.parseColor("#636563"));
        mRbBack.setTextColor(Color.parseColor("#636563"));
        mRbSales.setTextColor(Color.parseColor("#636563"));
    }




    /**
     * Requests page pageNo for mFrontKey with the current sort. Gson parses the reply into
     * TBResult, and the list nested under items in the response object is decoded as
     * SearchShopping entries and appended. So a refresh must clear mDatas first, while load-more
     * simply extends it. A reply that comes after a newer refresh is dropped, and a failed
     * load-more steps the page back so the next one asks for it again.
     */
    private void getDatas() {
        final int requestRefreshNo = refreshNo;
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://shop.example/app/atb_items_get";
        RequestParams params = new RequestParams();
        params.put("keyword", mFrontKey);
        params.put("pageNo", pageNo+"");
        params.put("sort",sort+"");
        client.get(url, params, new HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                if (requestRefreshNo != refreshNo) return;
                try{
                    Gson gson = new Gson();
                    TBResult result = gson.fromJson(content, TBResult.class);
                    JsonElement element = result.getAtb_items_get_response().getAsJsonObject().get("items").
                            getAsJsonObject().get("aitaobao_item");
                    List<SearchShopping> datas = gson.fromJson(element,new TypeToken<List<SearchShopping>>(){}.getType());
                    mDatas.addAll(datas);
                    mSearchAdapter.notifyDataSetChanged();
                    mRefreshLayout.endRefreshing();
                    mRefreshLayout.endLoadingMore();
                }catch (Exception e){
                    Toast.makeText(SearchActivity.this, "服务器故障", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                Log.v("getSkipUrl", "服务器无法访问！");
                if (requestRefreshNo == refreshNo && pageNo > 1) pageNo--;
            }
        });
    }

    /**
     * Set once the login prompt has been shown, so this activity instance does not show it again.
     */
    public Boolean isHint = false;

    /**
     * When the Intent carries extras, the key extra becomes the keyword and a refresh starts at
     * once. Focus then moves off the text field onto the refresh layout, and the keyboard is
     * hidden in every case.
     */
    private void initDatas() {
        mDatas = new ArrayList<SearchShopping>();
        mSearchAdapter = new RecycleSearchAdapter(this, mDatas);
        mSearchList.setLayoutManager(new LinearLayoutManager(this));
        mSearchList.setAdapter(mSearchAdapter);

        if(getIntent().getExtras()!=null){
            String key =  getIntent().getExtras().getString("key");
            mFrontKey = key;
            mKey.setText(key);
            mRefreshLayout.beginRefreshing();
            mKey.clearFocus();
            mRefreshLayout.setFocusable(true);
            mRefreshLayout.setFocusableInTouchMode(true);
            mRefreshLayout.requestFocus();
            mRefreshLayout.requestFocusFromTouch();
        }
        hideKeyboard();
    }

    private void initView() {
        mSearch = (TextView) findViewById(R.id.tv_websearch);
        mKey = (EditText) findViewById(R.id.et_web_search22);
        mDelete = (ImageView) findViewById(R.id.iv_delete_icon);
        mBack = (ImageView) findViewById(R.id.back);
        mSearchList = (RecyclerView) findViewById(R.id.list_search);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_list_refresh);
        mRgSelection = (RadioGroup) findViewById(R.id.rg_select);
        mRbBack = (RadioButton) findViewById(R.id.rb_back);
        mRbDefalut = (RadioButton) findViewById(R.id.rb_defalut);
        mRbSales = (RadioButton) findViewById(R.id.rb_sales);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
    }

    /**
     * A refresh starts over: it clears the list (and tells the adapter), returns to page 1 and
     * stops both indicators at once rather than waiting for the reply, then fetches.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshNo++;
        mDatas.clear();
        mSearchAdapter.notifyDataSetChanged();
        pageNo = 1;
        mRefreshLayout.endLoadingMore();
        mRefreshLayout.endRefreshing();
        getDatas();
    }

    /**
     * Advances to the next page, stops both indicators and fetches. It always returns true,
     * whatever the page count.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        pageNo++;
        mRefreshLayout.endLoadingMore();
        mRefreshLayout.endRefreshing();
        getDatas();
        return true;
    }
}
