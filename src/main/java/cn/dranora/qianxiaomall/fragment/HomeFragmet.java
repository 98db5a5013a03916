/*
 * Home screen of the mall. A header view, added above a ListView of goods categories, holds the
 * banner, notice ticker, flash-sale pager, brand grid and hot-sale grid. requestData fires six
 * requests, each with a MyCallBack carrying this fragment and a flag number. onSuccessResult
 * parses each reply by its flag and fills the matching list and view. Pull-to-refresh runs
 * requestData again. The notice ticker is a self-rescheduling Handler message that is started when
 * notices arrive or the fragment resumes, and is removed on pause.
 */
package cn.dranora.qianxiaomall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseFragment;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.ActivityZoneActivity;
import cn.dranora.qianxiaomall.activity.ActivityZoneDetailActivity;
import cn.dranora.qianxiaomall.activity.GoodsBrandListActivity;
import cn.dranora.qianxiaomall.activity.IntegralMallActivity;
import cn.dranora.qianxiaomall.activity.MallTopNewsActivity;
import cn.dranora.qianxiaomall.activity.MyMsgActivity;
import cn.dranora.qianxiaomall.activity.SearchActivity;
import cn.dranora.qianxiaomall.activity.TeacherQueryActivity;
import cn.dranora.qianxiaomall.activity.XianShiQiangGouActivity;
import cn.dranora.qianxiaomall.adapter.GoodsBrandInHomeGridAdapter;
import cn.dranora.qianxiaomall.adapter.HomeGoodsAdapter;
import cn.dranora.qianxiaomall.adapter.HomeLimitViewPagerAdapter;
import cn.dranora.qianxiaomall.adapter.MyFootmarkAdapter;
import cn.dranora.qianxiaomall.adapter.MyViewHolder;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.GoodsBank;
import cn.dranora.qianxiaomall.entity.GoodsBankListResult;
import cn.dranora.qianxiaomall.entity.GoodsCategory;
import cn.dranora.qianxiaomall.entity.GoodsCatrgoryListResult;
import cn.dranora.qianxiaomall.entity.GoodsListResult;
import cn.dranora.qianxiaomall.entity.LimitGoods;
import cn.dranora.qianxiaomall.entity.LimitGoodsListResult;
import cn.dranora.qianxiaomall.entity.Notice;
import cn.dranora.qianxiaomall.entity.NoticeListResult;
import cn.dranora.qianxiaomall.entity.Ppt;
import cn.dranora.qianxiaomall.entity.PptListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.GlideImageLoader;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.AutoVerticalScrollTextView;
import cn.dranora.qianxiaomall.view.ScrollGridLayoutManager;
import cn.dranora.qianxiaomall.view.SpaceItemDecoration;
import cn.dranora.qianxiaomall.view.ZoomOutPageTransformer;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements MyCallBack.SuccessResult so every MyCallBack built with this fragment reports back
 * through onSuccessResult or onFaileResult, tagged with the flag it was created with.
 */
public class HomeFragmet extends BaseFragment implements MyCallBack.SuccessResult{

    /**
     * The list body shows homeGoodsList through homeGoodsAdapter; every other view below is found
     * inside the header that addHeadView inflates.
     */
    private ListView mListView;
    private Banner banner;
    private LinearLayout mLlTeacherQuery;
    private LinearLayout mLlGoodsCategory;
    private LinearLayout mLlMsg;
    private LinearLayout mLlIntegralMall;
    private LinearLayout mLlSearch;
    private LinearLayout mLlActivityZone;
    private TextView mTvMoreNews;
    private RelativeLayout mLlTimeBuy;
    private AutoVerticalScrollTextView mTvNotice;
    private TextView tv_more_pinpai;
    private ViewPager mlimitGoodsViewPager;
    private SwipeRefreshLayout mSwipeLayout;

    GoodsBrandInHomeGridAdapter brandInHomeGridAdapter;
    private HomeLimitViewPagerAdapter homeLimitViewPagerAdapter;
    private MyFootmarkAdapter rexiaoAdapter;
    private HomeGoodsAdapter homeGoodsAdapter;

    /**
     * What the ticker Handler switches on; the only message id it handles.
     */
    private final int SCROLL_TEXT = 12;
    private final int REQUEST_LIMIT_BUY_GOODS = 13;
    /**
     * The ticker delay in milliseconds: 4 * 1000 = 4000, so a new notice title every four seconds.
     */
    private final int SCROLL_TEXT_TIME =  4 * 1000;

    RecyclerView rexiao_recyclerview;
    GridView gv_brand;
    /**
     * Null until the first flag-7 reply; after that the same list is cleared and refilled.
     */
    private List<Goods> rexiaoList;

    /**
     * Created once in initView and shared with homeGoodsAdapter, so replies refill it in place
     * rather than replacing it.
     */
    private List<GoodsCategory> homeGoodsList;
    private List<GoodsBank> brandList;
    /**
     * Step counter for the ticker; taken modulo the notice count, so with 3 notices a value of 4
     * shows notice 4 % 3 = 1, the second one.
     */
    private int noticeIndex = 0;
    /**
     * Read by the ticker Handler and rewritten by flag-3 replies; the ticker is only scheduled
     * while it is non-empty.
     */
    private List<Notice> noticeList = new ArrayList<>();
    /**
     * Handed to HomeLimitViewPagerAdapter when that adapter is first built, so later replies clear
     * and refill this same list.
     */
    private List<LimitGoods> limitGoodsList = new ArrayList<>();

    /**
     * Sends all six home requests. Each reply is routed by its flag: 1 banner, 2 goods categories,
     * 3 notices, 5 flash sale, 6 brands, 7 hot sale.
     */
    @Override
    protected void requestData() {
        loadPage.showSuccessPage();
        requestBanner();
        requestGoods();
        requestNotices();
        getLimitGoods();
        getGoodsBank();
        getReXiao();
    }

    @Override
    protected void initView() {
        mListView = (ListView) F(R.id.listview);
        mSwipeLayout = (SwipeRefreshLayout) F(R.id.id_swipe_ly);
        // Must run before banner is used two lines below, because banner is only assigned inside
        // addHeadView. The header is also attached here before the list adapter is set.
        addHeadView();
        homeGoodsList = new ArrayList<>();
        homeGoodsAdapter = new HomeGoodsAdapter(mContext, homeGoodsList);
        mListView.setAdapter(homeGoodsAdapter);
        banner.setImageLoader(new GlideImageLoader());
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull runs every request again. The spinner is stopped only by a flag-2 reply or by any
        // failed request.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh()
            {
                requestData();
            }
        });
    }
    private void addHeadView(){
        // Inflated with a null parent; it becomes a ListView header, so it scrolls together with
        // the goods list.
        View headView = View.inflate(mContext, R.layout.view_head_for_listview_home, null);
        mTvNotice = (AutoVerticalScrollTextView) headView.findViewById(R.id.tv_notice);
        tv_more_pinpai = (TextView) headView.findViewById(R.id.tv_more_pinpai);
        mLlTeacherQuery = (LinearLayout) headView.findViewById(R.id.ll_teacher_query);
        mLlGoodsCategory = (LinearLayout) headView.findViewById(R.id.ll_goods_category);
        mLlMsg = (LinearLayout) headView.findViewById(R.id.ll_msg);
        mLlIntegralMall = (LinearLayout) headView.findViewById(R.id.ll_integral_mall);
        mTvMoreNews = (TextView) headView.findViewById(R.id.tv_more_news);
        mLlTimeBuy = (RelativeLayout) headView.findViewById(R.id.ll_time_buy);
        mLlSearch = (LinearLayout) headView.findViewById(R.id.ll_search);
        banner = (Banner) headView.findViewById(R.id.banner);
        mLlActivityZone  = (LinearLayout) headView.findViewById(R.id.ll_activity_zone);
        gv_brand = (GridView) headView.findViewById(R.id.gv_brand);
        rexiao_recyclerview = (RecyclerView) headView.findViewById(R.id.rexiao_recyclerview);
        mlimitGoodsViewPager = (ViewPager) headView.findViewById(R.id.viewpager_limit_goods);
        // setOffscreenPageLimit(2) keeps two pages on each side of the current one built, and
        // setPageMargin(10) leaves 10 px between pages.
        mlimitGoodsViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mlimitGoodsViewPager.setOffscreenPageLimit(2);
        mlimitGoodsViewPager.setPageMargin(10);
        // While a finger drags over the flash-sale pager, pull-to-refresh is switched off so a
        // sideways swipe is not taken as a refresh. It is switched back on at ACTION_UP or
        // ACTION_CANCEL. Returning false lets the pager still handle the event itself.
        mlimitGoodsViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mSwipeLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });
        // Needs rexiao_recyclerview, which was found just above.
        initReXiaoRecyclerView();
        mListView.addHeaderView(headView);
    }

    /**
     * Lays out the hot-sale items in a two-column grid. The spacing passed to SpaceItemDecoration
     * is the dp_4 dimension converted to pixels, with the same column count of 2.
     */
    private void initReXiaoRecyclerView(){
        ScrollGridLayoutManager layoutManager = new ScrollGridLayoutManager(mContext, 2);
        rexiao_recyclerview.setLayoutManager(layoutManager);
        rexiao_recyclerview.setHasFixedSize(true);
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);
        rexiao_recyclerview.addItemDecoration(new SpaceItemDecoration(space,2));
    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initListener() {
        // The nine views passed here are the ones whose ids dealOnClick switches on; a view added
        // to the header needs both a line here and a case there.
        C(mLlTeacherQuery);
        C(mLlGoodsCategory);
        C(mLlMsg);
        C(mLlIntegralMall);
        C(mTvMoreNews);
        C(mLlTimeBuy);
        C(mLlSearch);
        C(mLlActivityZone);
        C(tv_more_pinpai);
    }

    @Override
    protected void dealOnClick(View view) {
        switch (view.getId()){
            case R.id.ll_search:
                goNextActivity(SearchActivity.class);
                break;
            case R.id.ll_msg:
                goNextActivity(MyMsgActivity.class);
                break;
            case R.id.ll_goods_category:
                // getLaunchIntentForPackage returns null when that package is not installed or has
                // no launcher entry. In that case a download page opens in the in-app web view
                // instead.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("cn.dranora.qianxiao");
                if (intent != null) {
                    startActivity(intent);
                } else {
                    ChangeToUtil.toWebView(getActivity(), "", "http://appdown.example/Admin/DownLoad/Index?AppId=QianXiaoKeTang");
                }
                break;
            case R.id.ll_integral_mall:
                goNextActivity(IntegralMallActivity.class);
                break;
            case R.id.ll_teacher_query:
                goNextActivity(TeacherQueryActivity.class);
                break;
            case R.id.ll_activity_zone:
                // The activity zone needs a saved token; an empty or null token sends the user to
                // login instead.
                if(TextUtils.isEmpty(SPUtils.newIntance(mContext).getToken())){
                    MyApplication.getInstances().goLogin(getActivity());
                }else {
                    goNextActivity(ActivityZoneActivity.class);
                }

                break;
            case R.id.tv_more_news:
                goNextActivity(MallTopNewsActivity.class);
                break;
            case R.id.ll_time_buy:
                goNextActivity(XianShiQiangGouActivity.class);
                break;
            case R.id.tv_more_pinpai:
                goNextActivity(GoodsBrandListActivity.class);
                break;
        }
    }

    //首页广告轮播
    private void requestBanner(){
        // GET request whose reply arrives as flag 1.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.HOME_BANNER, new MyCallBack(this, 1, false));
    }

    //获取首页商品数据
    private void requestGoods(){
        NetUtils.getDataFromServerByGet(mContext, NetUtils.PRODUCTS_INDEXPRODUCT, new MyCallBack(this, 2, true));
    }

    //首页新闻公告
    private void requestNotices(){
        // Asks for the first page of 10 recommended articles from channel 2, sending the saved
        // token; the reply arrives as flag 3.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", "1");
        data.put("PageSize", "10");
        data.put("ChannelID", "2");
        data.put("CategoryID", "");
        data.put("Keyword", "");
        data.put("IsRecommend", "1");
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ARTICLE_LIST, data, new MyCallBack(this, 3, true));
    }

    /**
     * 获取首页限时抢购商品
     */
    private void getLimitGoods() {
        // First page of 10 flash-sale goods; the URL gets "0" appended to the base path, and the
        // reply arrives as flag 5.
        LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
        para.put("Page", String.valueOf(1));
        para.put("PageSize", String.valueOf(10));
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTSPECIALMAPPRODUCT_SECKILLLIST + "0", para, new MyCallBack(HomeFragmet.this, 5, true));
    }

    /**
     * 获取品牌商
     */
    private void getGoodsBank(){
        // Only 6 brands are asked for, filling the home brand grid; the reply arrives as flag 6.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", "1");
        data.put("PageSize", "6");
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTBRAND_LIST, data, new MyCallBack(HomeFragmet.this, 6, true));
    }

    /**
     * 获取热销商品
     */
    private void getReXiao(){
        // First page of 10 goods with OrderBy "1" and empty category, keyword and brand filters;
        // the reply arrives as flag 7.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(1));
        data.put("PageSize", String.valueOf(10));
        data.put("ParentCategoryID", "");
        data.put("CategoryID", "");
        data.put("Keyword", "");
        data.put("IsPointMall", "0");
        data.put("IsFreeShipping", "0");
        data.put("IsPreSale", "0");
        data.put("OrderBy", "1");
        data.put("BrandID", "");
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTS_LIST, data, new MyCallBack(HomeFragmet.this, 7, true));
    }

    /**
     * Built with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SCROLL_TEXT: //每隔4秒滚动文字
                    mTvNotice.next();
                    noticeIndex++;
                    // noticeList is non-empty here: the loop is only scheduled after a non-empty
                    // check, and flag 3 removes pending messages before it could empty the list.
                    mTvNotice.setText(noticeList.get(noticeIndex%noticeList.size()).getTitle());
                    // The message schedules its own next run, so the title changes every
                    // SCROLL_TEXT_TIME (4000 ms) until onPause removes SCROLL_TEXT from the
                    // handler; onResume starts it again.
                    handler.sendEmptyMessageDelayed(SCROLL_TEXT, SCROLL_TEXT_TIME);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the ticker stopped in onPause, but only when there are notices and no message
        // is already pending, so two loops never run at once.
        if (!noticeList.isEmpty() && !handler.hasMessages(SCROLL_TEXT)) {
            handler.sendEmptyMessageDelayed(SCROLL_TEXT, SCROLL_TEXT_TIME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticker while the fragment is not in front.
        handler.removeMessages(SCROLL_TEXT);
    }

    /**
     * Dispatches each reply on its request flag. Cases 1, 2, 3 and 5 also require code 0 in the
     * parsed result. Cases 6 and 7 only require the parse to be non-null.
     */
    @Override
    public void onSuccessResult(String result, int flag) {
        switch (flag){
            case 1:
                final PptListResult pptListResult = PptListResult.parseToT(result, PptListResult.class);
                if(pptListResult != null && pptListResult.getCode() == 0) {
                    final List<Ppt> pptList = pptListResult.getData();
                    // The banner is handed the parsed list itself; pptList holds the same list for
                    // the click handler.
                    banner.setImages(pptListResult.getData());
                    banner.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // The click position is treated as one-based, so the first slide,
                            // position 1, reads pptList index 0. Slides with an empty SpecialID do
                            // nothing. Others pass the parsed SpecialID as "id" to the detail
                            // screen.
                            if(!TextUtils.isEmpty(pptList.get(position - 1).getSpecialID())) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", Integer.parseInt(pptList.get(position - 1).getSpecialID()));
                                goNextActivity(ActivityZoneDetailActivity.class, bundle);
                            }
                        }
                    });
                    banner.start();
                }else if (pptListResult != null) {
                    ToastUtils.showToast(getActivity(), pptListResult.getMsg());
                }
                break;
            case 2:
                GoodsCatrgoryListResult listResult = GoodsCatrgoryListResult. parseToT(result, GoodsCatrgoryListResult.class);
                if(listResult != null && listResult.getCode() == 0){
                    homeGoodsList.clear();
                    homeGoodsList.addAll(listResult.getData());
                    // The adapter built in initView shows homeGoodsList. Setting an adapter again would take the
                    // header off the window until the next layout, and a banner or flash-sale list that came in
                    // meanwhile would leave its pager empty.
                    homeGoodsAdapter.notifyDataSetChanged();
                }
                // Runs whether or not the reply was usable, so a refresh ends when the goods reply
                // comes back, even if other replies are still pending.
                mSwipeLayout.setRefreshing(false);
                break;
            case 3:
                NoticeListResult noticeListResult = NoticeListResult.parseToT(result, NoticeListResult.class);
                if(noticeListResult != null && noticeListResult.getCode() == 0){
                    noticeList.clear();
                    noticeList.addAll(noticeListResult.getData());
                    // a refresh must not start a second scrolling loop
                    handler.removeMessages(SCROLL_TEXT);
                    if (!noticeList.isEmpty()) {
                        // The first title shows at once, and the loop moves on to the next after
                        // 4000 ms.
                        mTvNotice.setText(noticeList.get(0).getTitle());
                        handler.sendEmptyMessageDelayed(SCROLL_TEXT, SCROLL_TEXT_TIME);
                    }
                }
                break;
            case 5:
                LogUtils.showLog("限时抢购的商品JSON>>>" + result);
                LimitGoodsListResult limitGoodsListResult = LimitGoodsListResult.parseToT(result, LimitGoodsListResult.class);
                if(limitGoodsListResult != null && limitGoodsListResult.getCode() == 0){
                    limitGoodsList.clear();
                    limitGoodsList.addAll(limitGoodsListResult.getData());
                    // The adapter is built only once and keeps limitGoodsList. Setting it again on
                    // each reply makes the pager rebuild its pages from the refilled list.
                    if(homeLimitViewPagerAdapter == null) {
                        homeLimitViewPagerAdapter = new HomeLimitViewPagerAdapter(mContext, limitGoodsList);
                    }
                    mlimitGoodsViewPager.setAdapter(homeLimitViewPagerAdapter);
                }
                break;
            //获取品牌商
            case 6:
                GoodsBankListResult goodsBankListResult = GoodsBankListResult.parseToT(result, GoodsBankListResult.class);
                // No code check here: any parsable reply replaces the brand list, and a new
                // adapter and click listener are set each time.
                if(goodsBankListResult != null) {
                    if(brandList == null) {
                        brandList = new ArrayList<>();
                    }else {
                        brandList.clear();
                    }
                    brandList.addAll(goodsBankListResult.getData());
                    brandInHomeGridAdapter = new GoodsBrandInHomeGridAdapter(mContext, brandList);
                    gv_brand.setAdapter(brandInHomeGridAdapter);
                    gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The grid position i indexes brandList directly, because the grid
                            // shows that list in order.
                            ChangeToUtil.toBrandDetail(mContext, brandList.get(i));
                        }
                    });
                }
                break;
            //获取热销商品
            case 7:
                LogUtils.showLog("bzl", "获取热销单品>>>>" + result);
                GoodsListResult goodsListResult  = GoodsListResult.parseToT(result, GoodsListResult.class);
                if(goodsListResult != null){
                    if(rexiaoList == null){
                        rexiaoList = new ArrayList<>();
                    }else {
                        rexiaoList.clear();
                    }
                    // The grid gets a new adapter on every reply. A click opens goods detail with
                    // the item's ID, 0 and its SkuID, read from rexiaoList at the clicked
                    // position.
                    rexiaoList.addAll(goodsListResult.getData());
                    rexiaoAdapter = new MyFootmarkAdapter(mContext, rexiaoList, true);
                    rexiao_recyclerview.setAdapter(rexiaoAdapter);
                    rexiaoAdapter.setMyItemClickListener(new MyViewHolder.MyItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            ChangeToUtil.toGoodsDetail(mContext, rexiaoList.get(position).getID(), 0, rexiaoList.get(position).getSkuID());
                        }
                    });
                }
                break;
        }
    }

    /**
     * Any failed request, whatever its flag, stops the refresh spinner; no data or view is
     * changed.
     */
    @Override
    public void onFaileResult(String result, int flag) {
        mSwipeLayout.setRefreshing(false);
    }

}
