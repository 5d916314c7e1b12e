/*
 * Shows a two-column, paged list of rebate goods loaded from the super_shop endpoint, under a
 * swipeable row of category icons with a dot indicator. onCreateView finds the list and the
 * refresh layout and makes this fragment the refresh delegate. onViewCreated then wires the host
 * activity's icons, builds the category pages and dots, and attaches the empty list adapter, and
 * onResume loads page 1 while the list is empty. A pull or a category tap clears the list and
 * restarts at page 1, load-more asks for the next page, and getData appends each parsed page to
 * mDatas. pageNo, maxPage, refreshNo and mSuperType are the shared paging state; refreshNo lets a
 * reply that arrives after a refresh be dropped.
 */
package com.syvevex.tbbrowser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.syvevex.base.activity.AlertDialogActivity;
import com.syvevex.base.service.BaseApplication;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.AliWebActivity;
import com.syvevex.tbbrowser.activity.SearchActivity;
import com.syvevex.tbbrowser.adapter.SuperBackTypeAdapter;
import com.syvevex.tbbrowser.adapter.SuperShoppingAdapter;
import com.syvevex.tbbrowser.constant.Constant;
import com.syvevex.tbbrowser.entity.SuperBack;
import com.syvevex.tbbrowser.entity.SuperBackResult;
import com.syvevex.tbbrowser.util.CommonUtil;
import com.syvevex.tbbrowser.util.HttpResponseHandler;
import com.syvevex.tbbrowser.util.RecyclerViewClickListener;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;
import com.syvevex.tbbrowser.util.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级返利界面
 */
public class SuperBackFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * The adapter holds this same list instance, which is cleared and appended in place and then
     * announced with notifyDataSetChanged. It must not be replaced after initData.
     */
    private List<SuperBack> mDatas;
    private List<View> mPagerViews;
    private Button mPreSelectedBt;//目前选中的圆点，方便进行重置
    private RecyclerView mRecycleView;
    private ViewPager mPagerType;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Found through the activity rather than this fragment's view, so both must already exist in
     * the host's layout when onViewCreated runs.
     */
    ImageView iv_cart, iv_search;
    /**
     * Category icons: numbers 1 to 5 sit on the first pager page and 6 to 10 on the second. Each
     * icon has a plain image and a selected image.
     */
    ImageView iv_kind1, iv_kind2, iv_kind3, iv_kind4, iv_kind5, iv_kind6;
    ImageView iv_kind7, iv_kind8, iv_kind9, iv_kind10;
    private SuperShoppingAdapter mSuperShoppingAdapter;
    private SuperBackTypeAdapter mSuperBackTypeAdapter;
    /**
     * The page the next request asks for, starting at 1. After each accepted reply it is
     * overwritten with the server's current page.
     */
    private int pageNo = 1;
    /**
     * The page count the server last reported. Starting at 1 means only page 1 can be requested
     * before the first reply.
     */
    private int maxPage = 1;
    /**
     * Raised by each refresh, so a reply to a request made before it is known as stale.
     */
    private int refreshNo = 0;
    /**
     * Sent as the "type" parameter. It stays empty until an icon is tapped and is kept across
     * refreshes and pages.
     */
    private String mSuperType = "";
    private Handler handler = new Handler();

    /**
     * Loads page 1 when nothing is shown. This covers the first display, because initData has
     * already created an empty list in onViewCreated. The request keeps the current refreshNo, so
     * a refresh started before its reply arrives will drop that reply.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mDatas == null || mDatas.size() == 0){
            pageNo = 1;
            getData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set mRecycleView and mRefreshLayout, which initView and
        // initData both use.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_super_back, container,
                false);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_superback_refresh);
        mRecycleView = (RecyclerView) view.findViewById(R.id.recycle_superback_view);
        // Two spans, so items are laid out two to a row.
        mRecycleView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 2));
        // Must come after the findViewById above, because initRefreshLayout works on the
        // mRefreshLayout field rather than on its argument.
        initRefreshLayout(mRefreshLayout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        initView();
        initData();
    }

    private void initData() {
        mDatas = new ArrayList<SuperBack>();
        mSuperShoppingAdapter = new SuperShoppingAdapter(getActivity(), mDatas);
        mRecycleView.setAdapter(mSuperShoppingAdapter);
    }

    /**
     * Set once the login dialog has been shown for a list item. After that, item taps skip the
     * dialog even when no uid is stored; isHint2 does the same for the cart icon.
     */
    public Boolean isHint = false;
    public Boolean isHint2 = false;

    private void initView() {
        mPagerType = (ViewPager) getActivity().findViewById(R.id.pager_type);
        LayoutInflater lf = LayoutInflater.from(getActivity());
        // Both pages are inflated without a parent and later handed to SuperBackTypeAdapter
        // through mPagerViews.
        View view1 = lf.inflate(R.layout.super_pager_view, null);
        View view2 = lf.inflate(R.layout.super_pager_view2, null);

        iv_cart = (ImageView) getActivity().findViewById(R.id.iv_buycar);
        iv_search = (ImageView) getActivity().findViewById(R.id.iv_search);
        iv_kind1 = (ImageView) view1.findViewById(R.id.iv_kind1);
        iv_kind2 = (ImageView) view1.findViewById(R.id.iv_kind2);
        iv_kind3 = (ImageView) view1.findViewById(R.id.iv_kind3);
        iv_kind4 = (ImageView) view1.findViewById(R.id.iv_kind4);
        iv_kind5 = (ImageView) view1.findViewById(R.id.iv_kind5);
        iv_kind6 = (ImageView) view2.findViewById(R.id.iv_kind6);
        iv_kind7 = (ImageView) view2.findViewById(R.id.iv_kind7);
        iv_kind8 = (ImageView) view2.findViewById(R.id.iv_kind8);
        iv_kind9 = (ImageView) view2.findViewById(R.id.iv_kind9);
        iv_kind10 = (ImageView) view2.findViewById(R.id.iv_kind10);

        iv_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = SharedPreferencesUtil.getUid(BaseApplication.application);
                // The first tap with no stored uid shows the login dialog. Once isHint2 is set,
                // every later tap opens the cart page, whether or not a uid exists.
                if (uid == null && isHint2 == false) {
                    AlertDialogActivity.startAlertDialogActivity(getActivity(), "去登录", "先逛逛", "您还未登录溜溜账号，请登录哦！", "溜溜");
                    isHint2 = true;
                } else {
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

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        /**-----------------------super_pager_view---*/
        iv_kind1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped icon's tag becomes the category for the next request. beginRefreshing
                // then leads to onBGARefreshLayoutBeginRefreshing, which clears the list and loads
                // page 1 of that category.
                mSuperType = (String) v.getTag();
                // All icons are reset before one is highlighted, so only the tapped category shows
                // as selected.
                setDefalutTypeImage();
                iv_kind1.setImageResource(R.drawable.kind_nvzhuang_ed);
                mRefreshLayout.beginRefreshing();
            }
        });
        iv_kind2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuperType = (String) v.getTag();
                setDefalutTypeImage();
                iv_kind2.setImageResource(R.drawable.kind_jujia_ed);
                mRefreshLayout.beginRefreshing();
            }
        });
        iv_kind3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuperType = (String) v.getTag();
                setDefalutTypeImage();
                iv_kind3.setImageResource(R.drawable.kind_nanzhuang_ed);
                mRefreshLayout.beginRefreshing();
            }
        });
        iv_kind4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuperType = (String) v.getTag();
                setDefalutTypeImage();
                iv_kind4.setImageResource(R.drawable.kind_neiyi_ed);
                mRefreshLayout.beginRefreshing();
            }
        });
        iv_kind5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuperType = (String) v.getTag();
                setDefalutTypeImage();
                iv_kind5.setImageResource(R.drawable.kind_meishi_ed);
                mRefreshLayout.beginRefreshing();
            }
        });
        /**-----------------------super_pager_view2---*/
        iv_kind6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuperType = (String) v.getTag();
                setDefalutTypeImage();
                iv_kind6.setImageResource(R.drawable.kind_xie_ed);
                mRefreshLayout.beginRefreshing();
            }
        });
        iv_kind7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuperType = (String) v.getTag();
                setDefalutTypeImage();
                iv_kind7.setImageResource(R.drawable.kind_muyin_ed);
                mRefreshLayout.beginRefreshing();
            }
        });
        iv_kind8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuperType = (String) v.getTag();
                setDefalutTypeImage();
                iv_kind8.setImageResource(R.drawable.kind_meizhuang_ed);
                mRefreshLayout.beginRefreshing();
            }
        });
        iv_kind9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuperType = (String) v.getTag();
                setDefalutTypeImage();
                iv_kind9.setImageResource(R.drawable.kind_shuma_ed);
                mRefreshLayout.beginRefreshing();
            }
        });
        iv_kind10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuperType = (String) v.getTag();
                setDefalutTypeImage();
                iv_kind10.setImageResource(R.drawable.kind_yun_ed);
                mRefreshLayout.beginRefreshing();
            }
        });
        // The order in this list fixes the page indices 0 and 1, which the dots below follow.
        mPagerViews = new ArrayList<View>();
        mPagerViews.add(view1);
        mPagerViews.add(view2);
        mSuperBackTypeAdapter = new SuperBackTypeAdapter(mPagerViews);
        mPagerType.setAdapter(mSuperBackTypeAdapter);

        final LinearLayout mDotsLayout = (LinearLayout) getActivity().findViewById(R.id.linear_dot);
        // Creates one dot per page. The first starts gray as the selected dot and is remembered in
        // mPreSelectedBt so that onPageSelected can turn it white later.
        for (int i = 0; i < mPagerViews.size(); i++) {
            //新建一个点，代表一页
            Button bt = new Button(getActivity());
            if (i == 0) {
                bt.setBackgroundResource(R.drawable.dot_gray);
                mPreSelectedBt = bt;
            } else {
                bt.setBackgroundResource(R.drawable.dot_white);
            }
            //这里定义的点的大小为20*20像素
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            //设置每个点之间的左右距离为10像素
            layoutParams.setMargins(10, 0, 10, 0);
            //将设置好属性的button加入mDotsLayout
            bt.setLayoutParams(layoutParams);
            mDotsLayout.addView(bt);
        }
        mPagerType.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPreSelectedBt != null) {
                    mPreSelectedBt.setBackgroundResource(R.drawable.dot_white);
                }
                //根据当前页得到对应的圆点
                Button currentBt = (Button) mDotsLayout.getChildAt(position);
                // The dots were added in page order, so the child at position is taken as that
                // page's dot. For example, swiping to page 1 turns the second dot gray and the
                // first dot white.
                currentBt.setBackgroundResource(R.drawable.dot_gray);
                mPreSelectedBt = currentBt;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        
        // The position indexes mDatas directly, so it relies on the adapter showing mDatas in the
        // same order.
        mRecycleView.addOnItemTouchListener(new RecyclerViewClickListener(getActivity(),
                new RecyclerViewClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String uid = SharedPreferencesUtil.getUid(getActivity());
                        if (uid == null && isHint == false) {
                            AlertDialogActivity.startAlertDialogActivity(getActivity(), "去登录", "先逛逛", "您还未登录溜溜账号，请登录哦！", "溜溜");
                            isHint = true;
                        } else {
                            String itemUrl = mDatas.get(position).getShort_url();
                            // An item without a short URL does nothing when tapped.
                            if (itemUrl != null) {
                                Intent it = new Intent(getActivity(), AliWebActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "溜溜");
                                bundle.putString("itemUrl", itemUrl);
                                bundle.putInt("openType", Constant.OPNE_GOODS_DEATAIL_BY_URL);
                                it.putExtras(bundle);
                                startActivity(it);
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

        //加载更多时屏蔽列表的触摸
        mRecycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mRefreshLayout.isLoadingMore();
            }
        });
    }

    /**
     * Puts all ten icons back to their plain images; the click handlers then mark one of them as
     * selected.
     */
    private void setDefalutTypeImage() {
        iv_kind1.setImageResource(R.drawable.kind_nvzhuang);
        iv_kind2.setImageResource(R.drawable.kind_jujia);
        iv_kind3.setImageResource(R.drawable.kind_nanzhuang);
        iv_kind4.setImageResource(R.drawable.kind_neiyi);
        iv_kind5.setImageResource(R.drawable.kind_meishi);
        iv_kind6.setImageResource(R.drawable.kind_xie);
        iv_kind7.setImageResource(R.drawable.kind_muyin);
        iv_kind8.setImageResource(R.drawable.kind_meizhuang);
        iv_kind9.setImageResource(R.drawable.kind_shuma);
        iv_kind10.setImageResource(R.drawable.kind_yun);
    }

    private void getData() {
        // Requests when pageNo is at most maxPage, or always for page 1. Example: with maxPage 3,
        // load-more requests pages 2 and 3; only page 4 answers that there is no more.
        if (pageNo <= maxPage || pageNo == 1) {
            // Records refreshNo at request time. Both callbacks compare it with the current value
            // to tell whether a refresh has started since.
            final int requestRefreshNo = refreshNo;
            AsyncHttpClient client = new AsyncHttpClient();
            String url = "http://server.example/app/super_shop";
            RequestParams params = new RequestParams();
            params.put("pageNo", "" + pageNo);
            params.put("type", "" + mSuperType);
            client.post(url, params, new HttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    // A stale reply returns here without changing the list, the paging state or
                    // the indicators.
                    if (requestRefreshNo != refreshNo) return;
                    try {
                        Gson gson = new Gson();
                        SuperBackResult result = gson.fromJson(content, SuperBackResult.class);
                        // The paging state comes from the server. For example, currPage 2 and
                        // countPage 5 let later load-more calls request pages 3 to 5.
                        pageNo = result.getSuper_shop().getCurrPage();
                        maxPage = result.getSuper_shop().getCountPage();
                        // The data list inside the result is parsed a second time, into a list of
                        // SuperBack.
                        List<SuperBack> datas = gson.fromJson(result.getSuper_shop().getDataList(), new TypeToken<List<SuperBack>>() {
                        }.getType());
                        // An empty page shows a toast and leaves the list as it was. After a
                        // refresh that returned nothing, the list stays empty, so onResume loads
                        // page 1 again when the fragment comes back.
                        if (datas.size() == 0) {
                            Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            // Appends the page to the list; refresh clears the list before its
                            // request, so page 1 is never appended onto old items.
                            mDatas.addAll(datas);
                            mSuperShoppingAdapter.notifyDataSetChanged();
                        }

                        // Both indicators are stopped in this path as well. If parsing throws, the
                        // catch logs, says so and the indicators stay as they are.
                        mRefreshLayout.endLoadingMore();
                        mRefreshLayout.endRefreshing();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtil.showToast("服务器错误");
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.v("getSkipUrl", "服务器无法访问！");
                    CommonUtil.showToast("服务器错误");
                    // A failed load-more steps the page back, so the next one asks for it again.
                    if (requestRefreshNo == refreshNo && pageNo > 1) pageNo--;
                    // The indicators are stopped even for a stale failure, unlike onSuccess, which
                    // returns before touching them.
                    mRefreshLayout.endLoadingMore();
                    mRefreshLayout.endRefreshing();
                }
            });
        } else {
            // Reached when pageNo has passed maxPage; no request is sent. pageNo stays past
            // maxPage and grows with each load-more, for example 4 and then 5 when maxPage is 3.
            // Each of those calls shows this toast after 200 ms, until a refresh sets pageNo back
            // to 1.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 结束加载更多
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    mRefreshLayout.endLoadingMore();
                }
            }, 200);

        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Clears the list and restarts at page 1 for a pull or category change. The list stays
        // empty until the response arrives; replies to earlier requests are dropped.
        refreshNo++;
        mDatas.clear();
        mSuperShoppingAdapter.notifyDataSetChanged();
        pageNo = 1;
        // Both indicators are ended before the request is sent, so no header or footer spinner
        // stays visible while page 1 loads.
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Incremented before getData decides whether to send a request. If the request fails,
        // onFailure steps pageNo back.
        pageNo++;
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
        getData();
        // Returns true on every call, including when getData finds no further page.
        return true;
    }

    private void initRefreshLayout(BGARefreshLayout refreshLayout) {
        // Makes pulls and load-more gestures call the two callbacks above.
        mRefreshLayout.setDelegate(this);
        // The true argument turns on the load-more footer in BGANormalRefreshViewHolder.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }
}
