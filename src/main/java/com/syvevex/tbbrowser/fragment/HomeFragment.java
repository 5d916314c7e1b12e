/*
 * Shows a two-column grid of discounted goods fetched page by page from a rebate server, with
 * pull-to-refresh, load-more and three category tabs. Views are looked up in onViewCreated, the
 * list and adapter are built in onActivityCreated, and onResume starts a refresh when the list is
 * empty. Every load goes through the refresh layout's delegate callbacks, which set pageNo and
 * call getDatas. Its response replaces pageNo and maxNo with the server's paging values and
 * appends items to the shared list. A refresh counter lets late responses from before a refresh be
 * dropped, and item or cart taps open an in-app Alibaba page after a one-time login prompt.
 */
package com.syvevex.tbbrowser.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.syvevex.base.activity.AlertDialogActivity;
import com.syvevex.base.service.BaseApplication;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.AliWebActivity;
import com.syvevex.tbbrowser.activity.SearchActivity;
import com.syvevex.tbbrowser.adapter.RecycleLowPriceAdapter;
import com.syvevex.tbbrowser.constant.Constant;
import com.syvevex.tbbrowser.entity.CheapResult;
import com.syvevex.tbbrowser.entity.LowPriceShopping;
import com.syvevex.tbbrowser.util.HttpResponseHandler;
import com.syvevex.tbbrowser.util.NetUtil;
import com.syvevex.tbbrowser.util.RecyclerViewClickListener;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;
import com.syvevex.tbbrowser.util.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class HomeFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	private RecyclerView mLowPriceView;
	private RecycleLowPriceAdapter mLowPriceAdapter;

	/**
	 * Created once in initDatas and handed to the adapter; later code clears and appends to this
	 * same list, then calls notifyDataSetChanged, and item taps index into it by adapter position.
	 */
	private List<LowPriceShopping> mDatas;

	private BGARefreshLayout mRefreshLayout;
	private LinearLayout mSearch;
	private LinearLayout mTutorial;
	private LinearLayout mCart;

	private RadioGroup mType;
	private RadioButton btn9k9, btnjingxuan, btnrexiao;
    private AlibcShowParams alibcShowParams;//页面打开方式
    private AlibcTaokeParams alibcTaokeParams;//淘客参数
    private Map<String, String> exParams;

	public NetUtil mNetUtil = new NetUtil();

	/**
	 * Sent as the type request parameter; the tabs set "1", "2" or "3", and the default "1"
	 * matches the btn_jingxuan case.
	 */
	private String type = "1"; // 默认类型

	/**
	 * pageNo is the page the next request asks for; maxNo is the page count last reported by the
	 * server, and getDatas compares the two to decide whether a load-more still has a page to
	 * fetch.
	 */
	private int pageNo = 1;
	private int maxNo = 1;
	// 每次刷新加一，刷新前发出的请求返回时丢弃
	private int refreshNo = 0;
	
	/**
	 * Used only to post the delayed "no more data" toast in getDatas.
	 */
	private Handler handler = new Handler();
	
	/**
	 * One-shot login prompt flags: isHint is for item taps and isHint2 is for the cart; once a
	 * flag is set, later taps with no uid skip the prompt and open the page.
	 */
	public Boolean isHint = false;
	public Boolean isHint2 = false;

	// 可见时若没有数据则刷新

	@Override
	public void onResume() {
		super.onResume();
		// mDatas is created in onActivityCreated, which runs before onResume, so on first display
		// it is empty and a load starts; returning to a fragment that already holds items does not
		// reload.
		if (mDatas == null || mDatas.size() == 0) {
			getNewData();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化控件和相应
		initView();
		// initListener attaches to the fields that initView has just set, and initDatas in
		// onActivityCreated later relies on mLowPriceView from here.
		initListener();
	}

	// 加载视图-类似inflate
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		return view;
	}

	// 在activity创建之后调用此方法
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化数据
		initDatas();
	}

	private void initDatas() {

		// The list is built once and the adapter is constructed with it, so refreshes clear and
		// refill this object rather than replacing it; the grid has two columns.
		mDatas = new ArrayList<LowPriceShopping>();
		mLowPriceAdapter = new RecycleLowPriceAdapter(getActivity(), mDatas);
		mLowPriceView.setLayoutManager(new WrapContentGridLayoutManager(
				getActivity(), 2));
		mLowPriceView.setAdapter(mLowPriceAdapter);

	}

	private void getNewData() {
		// Resets paging so the request asks for page 1 and the end-of-data check cannot trip, then
		// starts the refresh animation; beginRefreshing calls back into
		// onBGARefreshLayoutBeginRefreshing, which sends the actual request.
		pageNo = 1;
		maxNo = 1;
		mDatas.clear();
		mRefreshLayout.beginRefreshing();
	}

	@SuppressLint("NewApi")
	private void initListener() {

		// 搜索栏
		mSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);

			}
		});

		// 浮层购物车
		mCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String uid = SharedPreferencesUtil.getUid(BaseApplication.application);
				// The dialog appears only on the first tap without a uid; once isHint2 is set,
				// later taps take the else branch and open the cart whether or not a uid exists.
				if (uid == null && !isHint2) {
					AlertDialogActivity.startAlertDialogActivity(getActivity(), "去登录", "先逛逛", "您还未登录溜溜账号，请登录哦！", "溜溜");
					isHint2 = true;
				}else{
			         Log.v("购物车", "淘宝账号登录成功 ！");
			         Intent it = new Intent(getActivity(), AliWebActivity.class);
			         Bundle bundle = new Bundle();
			         bundle.putString("title", "购物车");
			         bundle.putInt("openType", Constant.OPNE_CAR);
			         it.putExtras(bundle);
			         startActivity(it);
				}
			}
		});

		mTutorial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		
		
		mType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// All three tabs are reset to grey with no background, then the checked one gets
				// red text and the highlight drawable; an id outside the three cases leaves type
				// unchanged but still reloads.
				setDefaultRadButton();
				switch (checkedId) {
				case R.id.btn_jingxuan:
					type = "1";
					btnjingxuan.setBackground(getActivity().getDrawable(R.drawable.btn_low_price));
					btnjingxuan.setTextColor(Color.parseColor("#ffff0000"));
					break;
				case R.id.btn_rexiao:
					type = "2";
					btnrexiao.setBackground(getActivity().getDrawable(R.drawable.btn_low_price));
					btnrexiao.setTextColor(Color.parseColor("#ffff0000"));
					break;
				case R.id.btn_9k9:
					type = "3";
					btn9k9.setBackground(getActivity().getDrawable(R.drawable.btn_low_price));
					btn9k9.setTextColor(Color.parseColor("#ffff0000"));
					break;
					
				}
				// Any category change restarts from page 1 with an empty list.
				getNewData();
				
			}
		});

		mLowPriceView.addOnItemTouchListener(new RecyclerViewClickListener(getActivity(),
                new RecyclerViewClickListener.OnItemClickListener() {
					
					@Override
					public void onItemLongClick(View view, int postion) {
						
					}
					
					@Override
					public void onItemClick(View view, int position) {
						String uid = SharedPreferencesUtil.getUid(getActivity());
						
						// Same one-time prompt rule as the cart, tracked separately with isHint.
						if (uid == null && !isHint) {
							AlertDialogActivity.startAlertDialogActivity(getActivity(), "去登录", "先逛逛", "您还未登录溜溜账号，请登录哦！", "溜溜");
							isHint = true;
						}else{
							// position indexes mDatas, the list the adapter was built from; items
							// whose num_iid is null do nothing on tap.
							String itemId = mDatas.get(position).getNum_iid();
							if (itemId != null) {
								Intent it = new Intent(getActivity(), AliWebActivity.class);
								 Bundle bundle = new Bundle();
							     bundle.putString("title", "溜溜");
								 bundle.putString("itemId",itemId);
								 bundle.putString("isUpload", "0");
								 bundle.putInt("openType", Constant.OPNE_GOODS_DEATAIL);
							     it.putExtras(bundle);
							     startActivity(it);
						    	}	
						}
						
					}
				}));
		
		
	}
	
	private void setDefaultRadButton() {
        btn9k9.setBackground(null);
        btn9k9.setTextColor(Color.parseColor("#ff666666"));
        btnjingxuan.setTextColor(Color.parseColor("#ff666666"));
        btnrexiao.setTextColor(Color.parseColor("#ff666666"));
        btnjingxuan.setBackground(null);
        btnrexiao.setBackground(null);
	}

	private void initView() { // 找到对应的View

		mRefreshLayout = (BGARefreshLayout) getActivity().findViewById(
				R.id.rl_gridview_refresh);
		mLowPriceView = (RecyclerView) getActivity().findViewById(
				R.id.lv_gridview_data);

		mSearch = (LinearLayout) getActivity()
				.findViewById(R.id.ly_home_search);

		mTutorial = (LinearLayout) getActivity().findViewById(
				R.id.linear_mark);

		mCart = (LinearLayout) getActivity().findViewById(
				R.id.linear_cart2);
		
		mType = (RadioGroup) getActivity().findViewById(
				R.id.rad_type);
		
		btn9k9 = (RadioButton) getActivity().findViewById(
				R.id.btn_9k9);
		
		btnjingxuan = (RadioButton) getActivity().findViewById(
				R.id.btn_jingxuan);
		
		btnrexiao = (RadioButton) getActivity().findViewById(
				R.id.btn_rexiao);

		initRefreshLayout(mRefreshLayout);

	}

	private void initRefreshLayout(BGARefreshLayout refreshLayout) {
		mRefreshLayout.setDelegate(this);

		// 设置下拉刷新和加载更多的风格
		mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(
				getActivity(), true));

	}

	private void getDatas() {
		// Only a load-more can reach this branch, because a refresh sets pageNo to 1 first.
		// Example: the server reported countPage 3, a pull-up raises pageNo to 4, and 4 > 3, so no
		// request is sent and the toast shows after 200 ms.
		if (pageNo > maxNo && pageNo != 1) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					mRefreshLayout.endLoadingMore();
				}
			}, 200);
		}else{
			// Captured so the callbacks can tell whether a refresh started after this request was
			// sent.
			final int requestRefreshNo = refreshNo;
			AsyncHttpClient client = new AsyncHttpClient();
			String url = "http://rebate-app.example/app/nine_shop";
			RequestParams params = new RequestParams();
			params.put("pageNo", ""+pageNo);
			params.put("type", ""+type);
			client.post(url, params, new HttpResponseHandler() {
				
				@Override
				public void onSuccess(String content) {
					// Example: a load-more sent while refreshNo was 2 returns after a pull-down
					// raised it to 3; its page is dropped instead of being appended to the freshly
					// cleared list.
					if (requestRefreshNo != refreshNo) return;
					Log.i("dev log", content);
					//返回的是一个json字符串
					Gson gson = new Gson();
					CheapResult result = gson.fromJson(content, CheapResult.class);
					// 没有商品时服务器可能不带nine_shop，或dataList为null
					if (result.getNine_shop() == null)
						return;
	                JsonElement element = result.getNine_shop().getDataList();
	                // pageNo takes the server's current page and maxNo its page count, so the next
	                // load-more asks for currPage + 1.
	                pageNo = result.getNine_shop().getCurrPage();
	                maxNo = result.getNine_shop().getCountPage();
	                // The dataList element is parsed separately into a typed list; a null result
	                // adds nothing, but the grid is still refreshed and both spinners are stopped.
	                List<LowPriceShopping> datas = gson.fromJson(element, new TypeToken<List<LowPriceShopping>>() {}.getType());
	                if (datas != null)
	                	mDatas.addAll(datas);
					mLowPriceAdapter.notifyDataSetChanged();
					mRefreshLayout.endRefreshing();
					mRefreshLayout.endLoadingMore();
				}
				
				@Override
				public void onFailure(Throwable error) {
					Log.v("getSkipUrl", "服务器无法访问！");
					Toast.makeText(getActivity(), "服务器无法访问！", Toast.LENGTH_SHORT).show();
					// 加载更多失败时退回页码，下次重新请求该页
					if (requestRefreshNo == refreshNo && pageNo > 1)
						pageNo--;
				}
			});
		}

	}

    /**
     * @brief 通过百川打开商品的detail页面
     * @param view
     */
    public void showDetail(View view, String itemId) {
        /**
         * 页面打开方式：H5
         */
        alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        /**
         * 为百川传递自己的淘客参数
         */
        alibcTaokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", "", "");
        /**
         * 为百川传递自己的扩展参数
         */
        exParams = new HashMap<String, String>();
        // The three parameter fields are rebuilt on every call and passed to AlibcTrade.show
        // together with a detail page for itemId.
        exParams.put("isv_code", "appisvcode");

        /**
         * 使用百川的detail页面，itemid为产品id
         */
        AlibcBasePage alibcBasePage = new AlibcDetailPage(itemId);

        //第三个参数为配置的页面打开方式，第四个参数为淘客参数，第五个参数为需要透传的扩展参数。
        AlibcTrade.show(getActivity(), alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                Log.v("test", "操作回调");
                // The result type decides what is logged: add-to-cart, payment with the paid order
                // ids, or anything else.
                if (tradeResult.resultType.equals(ResultType.TYPECART)) {
                    //加购成功的回调信息
                    Log.v("test", "加购成功");
                } else if (tradeResult.resultType.equals(ResultType.TYPEPAY)) {
                    //支付成功的回调信息
                    Log.v("test", "支付成功,成功订单号为" + tradeResult.payResult.paySuccessOrders);
                } else {
                    Log.v("test", "other" + tradeResult.payResult.paySuccessOrders);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                //交易失败的回调信息
                Log.e("test", "电商SDK出错,错误码=" + errCode + " / 错误消息=" + errMsg);
            }
        });
    }


	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		
		// Bumping refreshNo first makes any request still in flight from before this refresh
		// discard its response.
		refreshNo++;
        mDatas.clear();
        mLowPriceAdapter.notifyDataSetChanged();
	    // pageNo is reset here as well as in getNewData, because a user pull-down reaches this
	    // callback without going through getNewData.
	    pageNo = 1;
		
		// Both spinners are stopped before the request goes out, and onSuccess stops them again
		// once data arrives.
		mRefreshLayout.endLoadingMore();
		mRefreshLayout.endRefreshing();
		getDatas();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {

		// Moves to the next page before getDatas checks it against maxNo; onFailure undoes this
		// step if the request fails.
		pageNo += 1;
		
		mRefreshLayout.endLoadingMore();
		mRefreshLayout.endRefreshing();
		getDatas();
		// Always true; running out of pages is reported by the toast in getDatas rather than
		// through this return value.
		return true;
	}


}
